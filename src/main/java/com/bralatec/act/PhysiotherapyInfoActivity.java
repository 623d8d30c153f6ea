/*
 * Detail screen for one service item received in the "DATA" extra. It shows the item name, a
 * favorite toggle and a PhysiotherapyInfoView listing the therapists for that item. The view is
 * first filled with an empty list so it can be drawn at once, then filled again when the by-item
 * request returns. The title action adds or removes the favorite on the server and changes
 * is_favorite and the icon only after success. A result carrying BespeakTimeActivity.RESULT_CODE
 * forwards the chosen date, clock and therapist with this item to ReservationMassagistActivity.
 */
package com.bralatec.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.ar.bll.ItemBean;
import com.ar.bll.MassagistBean;
import com.bralatec.view.PhysiotherapyInfoView;
import com.bralatec.xml.BllMassagistListByItem;

import java.util.ArrayList;

public class PhysiotherapyInfoActivity extends BaseActivity{

	ItemBean itemBean;
	ImageView title_action;
	
	PhysiotherapyInfoView physiotherapyInfoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physiotherapy_info);
		// Must be read before InitView, which uses the name and favorite flag.
		itemBean = (ItemBean) getIntent().getExtras().get("DATA");
		InitView();
	}
	
	private void InitView() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(itemBean.name);
		title_action = (ImageView) findViewById(R.id.title_action);
		// The starting icon comes from the favorite flag in the bean that was passed in.
		if (itemBean.is_favorite) {
			title_action.setImageResource(R.drawable.icon_user_like);
		}else {
			title_action.setImageResource(R.drawable.icon_user_unlike);
		}
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
		findViewById(R.id.title_action).setOnClickListener(onClickListener);
		physiotherapyInfoView = new PhysiotherapyInfoView(this);
		physiotherapyInfoView.setData(itemBean, new ArrayList<MassagistBean>());
		LinearLayout main_layout = (LinearLayout) findViewById(R.id.main);
		main_layout.addView(physiotherapyInfoView);
		// The therapist list is requested by item name, not by item_id.
		PostUtil.getMassagistListByItem(itemBean.name, new PostUtil.PostListenr() {
			
			@Override
			public void success(Object obj) {
				BllMassagistListByItem bllMassagistListByItem = (BllMassagistListByItem) obj;
				// Same itemBean as before; only the therapist list changes from empty to the
				// server result.
				physiotherapyInfoView.setData(itemBean, bllMassagistListByItem.beans);
			}
			
			@Override
			public void start() {
			}
			
			@Override
			public void fail() {
			}
		});
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_action:
				// The current flag picks the request: a favorite is deleted, otherwise it is
				// added. The flag and icon change only in success, so a failed request leaves both
				// as they were and the next tap sends the same request again.
				if (itemBean.is_favorite) {
					PostUtil.delMassigistFavoriteItem(itemBean.item_id, new PostUtil.PostListenr() {
						
						@Override
						public void success(Object obj) {
							itemBean.is_favorite = false;
							title_action.setImageResource(R.drawable.icon_user_unlike);
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "取消成功");
						}
						
						@Override
						public void start() {
							// The wait dialog opens in start, and success and fail each dismiss
							// it.
							waittingDialog.setMessage("正在取消");
							waittingDialog.show();
						}
						
						@Override
						public void fail() {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "取消失败");
						}
					});
				}else {
					PostUtil.addMassigistFavoriteItem(itemBean.item_id, new PostUtil.PostListenr() {
						
						@Override
						public void success(Object obj) {
							itemBean.is_favorite = true;
							title_action.setImageResource(R.drawable.icon_user_like);
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "收藏成功");
						}
						
						@Override
						public void start() {
							waittingDialog.setMessage("正在收藏");
							waittingDialog.show();
						}
						
						@Override
						public void fail() {
							waittingDialog.dismiss();
							CMessage.Show(mSelfAct, "收藏失败");
						}
					});
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; requestCode is not looked at.
		if (resultCode == BespeakTimeActivity.RESULT_CODE) {
			String date = data.getExtras().getString("DATE");
			String clock = data.getExtras().getString("CLOCK");
			String massagist_id = data.getExtras().getString("MASSAGEIST_ID");
			Intent intent = new Intent(mSelfAct,ReservationMassagistActivity.class);
			intent.putExtra("DATE", date);
			intent.putExtra("CLOCK", clock);
			intent.putExtra("MASSAGEIST_ID", massagist_id);
			// The forwarded ITEMS list always holds exactly this one item.
			ArrayList<ItemBean> array = new ArrayList<>();
			array.add(itemBean);
			// Finds the therapist whose id matches the returned one and puts that therapist's
			// starting_price into itemBean.price. Because array holds the same object, the
			// forwarded item carries the new price. If no id matches, the price stays as it came
			// in.
			for (final MassagistBean massagistBean : physiotherapyInfoView.beans) {
				if (massagistBean.massagist_id.equals(massagist_id)){
					itemBean.price = massagistBean.starting_price;
					break;
				}
			}
			intent.putExtra("ITEMS", array);
			startActivity(intent);
			// This screen closes once the reservation screen is started.
			finish();
		}
	}
}
