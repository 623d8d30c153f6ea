/*
 * Builds two small title-less dialogs. The shop card shows name, address and whole-metre distance,
 * with buttons that open the shop detail or navigation screen. The service card shows
 * UriConfig.Service_phone and can dial it. Each button first dismisses its dialog.
 */
package com.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ar.bll.ParlourBean;
import com.bralatec.act.NavigationAct;
import com.bralatec.act.ParlourInfoAct;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;

public class PopupWindowUtil {

	/** 店铺弹窗：查看详情打开ParlourInfoAct，导航打开NavigationAct，都带extra "DATA" */
	public static void showParlour(final Context context, final ParlourBean bean) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must follow requestWindowFeature, because Android rejects window features
		// requested after content is added.
		dialog.setContentView(R.layout.dialog_parlour);
		((TextView) dialog.findViewById(R.id.text_name)).setText(bean.name);
		((TextView) dialog.findViewById(R.id.text_address)).setText(bean.address);
		((TextView) dialog.findViewById(R.id.text_dis)).setText(bean.getDistance() + "米");
		// One listener serves both buttons, and any view other than btn_info opens NavigationAct.
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, v.getId() == R.id.btn_info ? ParlourInfoAct.class : NavigationAct.class);
				// ParlourBean is Serializable, so the whole bean, lists included, travels inside
				// the intent.
				intent.putExtra("DATA", bean);
				context.startActivity(intent);
			}
		};
		dialog.findViewById(R.id.btn_info).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_navigation).setOnClickListener(listener);
		dialog.show();
	}

	/** 拨打客服电话 */
	public static void showCallPhone(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_phone);
		((TextView) dialog.findViewById(R.id.text_phone)).setText(UriConfig.Service_phone);
		dialog.findViewById(R.id.btn_call).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL starts the call without the dialer's confirmation, and Android
				// requires the CALL_PHONE permission for it.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UriConfig.Service_phone)));
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
