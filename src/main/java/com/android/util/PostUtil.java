/*
 * Wraps each server request of the app in a static method that first checks its arguments on the
 * calling thread, then starts an AsyncTask. The background step builds the parameter string, fills
 * a new Bll object through GetData and returns it, and the post step picks success or fail from
 * result.result.isSucceed. Most methods keep no state, but login, setInfo and getInfo rewrite the
 * app-wide user bean held by App.getInstance() and persist it with PersistenceDataUtil. The
 * favorite-adding methods read that bean as their login check, and getVerificationCode shares a
 * static timestamp across calls for its cooldown. Because AsyncTask runs onPreExecute and
 * onPostExecute on the thread that starts the task, callers use these methods from the UI thread.
 */
package com.android.util;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ar.bll.UserBean;
import com.bralatec.act.App;
import com.bralatec.act.LoginActivity;
import com.bralatec.xml.BllCancelFastOrder;
import com.bralatec.xml.BllCancelMassagistOrder;
import com.bralatec.xml.BllCommentMassagist;
import com.bralatec.xml.BllComplainMassagistOrder;
import com.bralatec.xml.BllComplaintsByUser;
import com.bralatec.xml.BllCreateFastOrder;
import com.bralatec.xml.BllCreateMassagistOrder;
import com.bralatec.xml.BllCreateParlourOrder;
import com.bralatec.xml.BllCreatePing;
import com.bralatec.xml.BllFastOrderItems;
import com.bralatec.xml.BllFastOrderListByUser;
import com.bralatec.xml.BllGetInfo;
import com.bralatec.xml.BllGetVerificationCode;
import com.bralatec.xml.BllLogin;
import com.bralatec.xml.BllMassagistCommentList;
import com.bralatec.xml.BllMassagistDetail;
import com.bralatec.xml.BllMassagistItems;
import com.bralatec.xml.BllMassagistList;
import com.bralatec.xml.BllMassagistListByItem;
import com.bralatec.xml.BllMassagistOrderItems;
import com.bralatec.xml.BllMassagistOrderListByUser;
import com.bralatec.xml.BllMassagisttFavoriteItemList;
import com.bralatec.xml.BllMassagisttFavoriteList;
import com.bralatec.xml.BllMassigistAddFavorite;
import com.bralatec.xml.BllMassigistAddFavoriteItem;
import com.bralatec.xml.BllMassigistDelFavorite;
import com.bralatec.xml.BllMassigistDelFavoriteItem;
import com.bralatec.xml.BllOrderedClocks;
import com.bralatec.xml.BllParlourAddFavorite;
import com.bralatec.xml.BllParlourDelFavorite;
import com.bralatec.xml.BllParlourDetail;
import com.bralatec.xml.BllParlourFavoriteList;
import com.bralatec.xml.BllParlourList;
import com.bralatec.xml.BllParlourOrderListByUser;
import com.bralatec.xml.BllPayByBalance;
import com.bralatec.xml.BllSendRedEnvelope;
import com.bralatec.xml.BllSetInfo;
import com.bralatec.xml.BllSetPaymentPassword;

/**
 * Static helpers that each run one server call on AsyncTask.THREAD_POOL_EXECUTOR. Parameters are
 * built as "&key=value" pairs and passed to a Bll object's GetData. Values other than free text
 * are concatenated as they are, so a null field appears as the text "null". Callbacks reach the
 * listener on the UI thread.
 */
public class PostUtil
{
	/**
	 * Callback contract shared by every request here. start() fires from onPreExecute before any
	 * network work. success() receives the filled Bll object itself, typed as Object, so the
	 * caller casts it to the Bll class of the method it invoked. fail() takes no argument, so the
	 * listener learns nothing about the cause from the callback alone.
	 */
	public interface PostListenr
	{
		public void start();
		
		/**
		 * The argument is always the same Bll instance that doInBackground created and filled,
		 * never a copy, and only when its result.result.isSucceed was true.
		 */
		public void success(Object result);
		
		/**
		 * Called only when result.result.isSucceed is false. Local validation failures in the
		 * public methods return before the task starts, so they reach neither start() nor fail().
		 */
		public void fail();
	}
	  
	/**
	 * Milliseconds of the last successful verification-code reply. It is static, so the cooldown
	 * covers every caller in the process. It starts at 0, so the first request is never throttled:
	 * currentTimeMillis() minus 0 is far above the 60,000 ms window.
	 */
	static long validateTime;
	
	/**
	 * Asks the server to issue a verification code for phone_number. A length check and a
	 * one-minute cooldown run first, and either one can stop the call with a toast and no listener
	 * callback.
	 */
	public static void getVerificationCode(String phone_number,final PostListenr listener)
	{			
		// Utils.isEmpty is tested first so length() is only read after that check passes. Accepted
		// lengths are 6 to 11 inclusive, with no digit check. For example "12345" (5 characters)
		// and "123456789012" (12 characters) are rejected, while "123456" passes.
		if(Utils.isEmpty(phone_number)||phone_number.length()<6||phone_number.length()>11)
		{
			CMessage.Show(App.getInstance(), "请输入正确的手机号码");
			return;
		}
		
		// Elapsed time since the last successful send. For example, a success at 100,000 ms and a
		// retry at 130,000 gives 30,000, which is below 60,000, so the toast shows and nothing is
		// sent. A retry at 161,000 gives 61,000, which goes through.
		long time = System.currentTimeMillis()-validateTime;
		if(time<1000*60)
		{
			CMessage.Show(App.getInstance(), "一分钟后重试");
			return;
		}
		
		new AsyncTask<Object, Object, BllGetVerificationCode>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllGetVerificationCode doInBackground(Object... args)
			{					
				// The buffer begins with the "&" of the first pair, so for phone_number "123456"
				// GetData receives "&phone_number=123456".
				StringBuffer params = new StringBuffer();    			
				params.append("&phone_number="+phone_number);	
				
				// A new Bll object for every call, so two requests running at once on the thread
				// pool never share result state.
				BllGetVerificationCode bll = new BllGetVerificationCode();
				bll.GetData(App.getInstance(), params.toString());
				return bll;
			}
				
			// Runs on the UI thread after doInBackground has returned. At most one of success()
			// and fail() is called, and a null listener drops both silently.
			protected void onPostExecute(BllGetVerificationCode result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
					// The cooldown clock is written only here, after a successful reply. A failed
					// send therefore leaves the previous timestamp untouched and can be retried at
					// once, and the window is measured from when the reply arrived.
					validateTime = System.currentTimeMillis();
					if(listener!=null)
					{
						listener.success(result);
					}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Logs in with a phone number and a verification code. It then stores the phone number on the
	 * app-wide user bean and persists that bean, all before the listener hears of the result.
	 */
	public static void login(final String phone_number,final String verification_code,final PostListenr listener)
	{			
		// Same 6–11 length rule as getVerificationCode. Failing this or the code check returns
		// before start(), so the listener gets no callback.
		if(Utils.isEmpty(phone_number)||phone_number.length()<6||phone_number.length()>11)
		{
			CMessage.Show(App.getInstance(), "请输入正确的手机号码");
			return;
		}
		
		// The code must be 4 to 14 characters long. For example "123" is rejected and "1234"
		// passes; the content is not checked.
		if(Utils.isEmpty(verification_code)||verification_code.length()<4||verification_code.length()>14)
		{
			CMessage.Show(App.getInstance(), "请输入正确的密码");
			return;
		}
		
		new AsyncTask<Object, Object, BllLogin>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllLogin doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				params.append("&phone_number="+phone_number);	
				params.append("&verification_code="+verification_code);	
				
				BllLogin bll = new BllLogin();
				bll.GetData(App.getInstance(), params.toString());
				
				// This runs on the pool thread right after GetData, so the bean read from App is
				// whatever exists at that moment. The phone number is copied onto it only when a
				// non-empty user_id shows a logged-in user, and setUserCertificate then saves the
				// bean so the stored copy carries the number too.
				if(bll.result.isSucceed)
				{
					if(App.getInstance().userBean!=null&&!Utils.isEmpty(App.getInstance().userBean.user_id))
					{
						App.getInstance().userBean.phone_number = phone_number;
						PersistenceDataUtil.setUserCertificate(App.getInstance());
					}
				}
				return bll;
			}
				
			protected void onPostExecute(BllLogin result)
			{
				super.onPostExecute(result);
				// The user_id test is repeated on the UI thread. A successful reply that leaves no
				// user_id on App's bean produces neither success() nor fail(), so a caller that
				// has seen start() gets no closing callback in that case.
				if(result.result.isSucceed)
				{
					if(App.getInstance().userBean!=null&&!Utils.isEmpty(App.getInstance().userBean.user_id))
					{
						if(listener!=null)
						{
							listener.success(result);
						}
					}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	/**
	 * Sends the profile fields of the given bean to the server. When the server accepts them, the
	 * same fields are copied into the app-wide bean and persisted, so callers of success() already
	 * see the new values on App.
	 */
	public static void setInfo(final UserBean userBean,final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllSetInfo>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllSetInfo doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				// Free text is encoded. A null nickname or address is sent as the text "null".
				params.append("&nickname="+Uri.encode(userBean.nickname));	
				// Unlike nickname and the two addresses, gender is concatenated directly, so its
				// string form is whatever its type prints.
				params.append("&gender="+userBean.gender);	
				params.append("&address1="+Uri.encode(userBean.address1));
				params.append("&address2="+Uri.encode(userBean.address2));
				
				BllSetInfo bll = new BllSetInfo();
				bll.GetData(App.getInstance(), params.toString());
				
				// The fields are copied one by one rather than replacing App's bean. This keeps
				// values the passed bean may not carry, such as user_id and access_token on App's
				// bean. The copy happens on the pool thread before onPostExecute, which AsyncTask
				// orders after doInBackground.
				if(bll.result.isSucceed)
				{
					App.getInstance().userBean.nickname = userBean.nickname;
					App.getInstance().userBean.gender = userBean.gender;
					App.getInstance().userBean.address1 = userBean.address1;
					App.getInstance().userBean.address2 = userBean.address2;
					PersistenceDataUtil.setUserCertificate(App.getInstance());
				}
				return bll;
			}
				
			protected void onPostExecute(BllSetInfo result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
					if(listener!=null)
					{
						listener.success(result);
					}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Fetches the current user's profile. When a user is logged in, the returned bean becomes the
	 * app-wide one and is persisted, keeping the phone number and, if needed, the access token
	 * from the old bean.
	 */
	public static void getInfo(final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllGetInfo>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllGetInfo doInBackground(Object... args)
			{					
				// No parameters are added, so GetData receives an empty string.
				StringBuffer params = new StringBuffer();    			
								
				BllGetInfo bll = new BllGetInfo();
				bll.GetData(App.getInstance(), params.toString());
				
				if(bll.result.isSucceed&&App.getInstance().userBean!=null&&!Utils.isEmpty(App.getInstance().userBean.user_id))
				{
					// The swap below replaces the whole bean, so fields that must survive are
					// moved onto the new one first. The phone number is always taken from the old
					// bean. access_token is taken from it only when the response's token is empty:
					// an old "t1" with an empty response keeps "t1", while a response carrying
					// "t2" keeps "t2".
					bll.bean.phone_number = App.getInstance().userBean.phone_number;
					if(Utils.isEmpty(bll.bean.access_token))
					{
						bll.bean.access_token = App.getInstance().userBean.access_token;
					}
					// From here on App holds a different object, so any reference to the old bean
					// held elsewhere no longer receives updates; code must re-read
					// App.getInstance().userBean.
					App.getInstance().userBean = bll.bean;
					PersistenceDataUtil.setUserCertificate(App.getInstance());
				}
				return bll;
			}
				
			protected void onPostExecute(BllGetInfo result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
					// Same gate as login: success without a logged-in user_id on App produces no
					// callback at all.
					if(App.getInstance().userBean!=null&&!Utils.isEmpty(App.getInstance().userBean.user_id))
					{
						if(listener!=null)
						{
							listener.success(result);
						}
					}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Loads the items offered for a fast order. It takes no parameters and has no login check, so
	 * start() always fires.
	 */
	public static void getFastOrderItems(final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllFastOrderItems>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllFastOrderItems doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
								
				BllFastOrderItems bll = new BllFastOrderItems();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllFastOrderItems result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Creates a fast order after two local checks. begin, massagist_count and clock are sent as
	 * their decimal text, and the address and contact fields are added only as far as they are
	 * present.
	 */
	public static void createFastOrder(
			final long begin,
			final int  massagist_count,
			final int clock,
			final String item_id,
			final String address1,
			final String address2,
			final String contact,final PostListenr listener)
	{				
		// A begin of 0 means no time was picked. The checks run in order, so when begin is 0 and
		// address1 is also empty, only the time toast appears. Neither check reaches the listener.
		if(begin==0)
		{
			CMessage.Show(App.getInstance(), "请选择时间");
			return;
		}
		else if(Utils.isEmpty(address1))
		{
			CMessage.Show(App.getInstance(), "请填写服务地址");
			return;
		}
		new AsyncTask<Object, Object, BllCreateFastOrder>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllCreateFastOrder doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
		    	// massagist_count and clock are not range-checked here, so 0 or negative values
		    	// reach the server as written. For example begin 1500000000000 becomes
		    	// "&begin=1500000000000".
		    	params.append("&begin="+begin);
		    	params.append("&massagist_count="+massagist_count);
		    	params.append("&clock="+clock);
		    	params.append("&item_id="+item_id);
		    	params.append("&address1="+address1);
		    	// The optional fields are left out of the string entirely when empty instead of
		    	// being sent blank. address1 is always present because the check above stopped
		    	// empty values.
		    	if(!Utils.isEmpty(address2))
		    	params.append("&address2="+address2);
		    	if(!Utils.isEmpty(contact))
		    	params.append("&contact="+contact);
		    	
				BllCreateFastOrder bll = new BllCreateFastOrder();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllCreateFastOrder result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Cancels the fast order with the given id. With no local validation, start() always fires and
	 * the result comes from the server alone.
	 */
	public static void cancelFastOrder(
			final String order_id,final PostListenr listener)
	{				
	
		new AsyncTask<Object, Object, BllCancelFastOrder>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllCancelFastOrder doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
		    	params.append("&order_id="+order_id);
		    	
				BllCancelFastOrder bll = new BllCancelFastOrder();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllCancelFastOrder result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Fetches one page of the user's fast orders. Whether page_num counts from 0 or 1 is not
	 * decided here; both numbers go out as given.
	 */
	public static void getFastOrderListByUser(
			final int page_num, 
			final int page_size,final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllFastOrderListByUser>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllFastOrderListByUser doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&page_num="+page_num);
				 params.append("&page_size="+page_size);
				
				   
				BllFastOrderListByUser bll = new BllFastOrderListByUser();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllFastOrderListByUser result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Fetches a page of massagists through one of two Bll calls, chosen by whether a longitude is
	 * known. It shares the paging pass-through of the other list methods.
	 */
	public static void getMassagistList(
			final double longitude, 
			final double latitude, 
			final int page_num, 
			final int page_size,final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagistList>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagistList doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&page_num="+page_num);
				 params.append("&page_size="+page_size);
				
				   
				BllMassagistList bll = new BllMassagistList();
				// Longitude alone decides the branch. Longitude 0 with any latitude uses
				// GetDataByScore and sends no coordinates. Longitude 116.4 with latitude 0 sends
				// both through GetDataByDistance, appended by Double.toString as
				// "&longitude=116.4&latitude=0.0".
				if(longitude!=0)
				{
					params.append("&longitude="+longitude);
					params.append("&latitude="+latitude);
					bll.GetDataByDistance(App.getInstance(), params.toString());
				}
				else
				{
					bll.GetDataByScore(App.getInstance(), params.toString());
				}
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagistList result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Loads one massagist's detail by id, with no local checks.
	 */
	public static void getMassagistDetail(
			final String massagist_id, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagistDetail>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagistDetail doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&massagist_id="+massagist_id);
				
				   
				BllMassagistDetail bll = new BllMassagistDetail();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagistDetail result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Reads the clock slots already booked for a massagist on one date. The date string is sent
	 * unchanged, so its format is fixed by the caller and the server, not here.
	 */
	public static void getMassagistOrderedClocks(
			final String massagist_id, 
			final String date, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllOrderedClocks>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllOrderedClocks doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&massagist_id="+massagist_id);
				 params.append("&date="+date);
				   
				BllOrderedClocks bll = new BllOrderedClocks();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllOrderedClocks result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Fetches one page of comments for a massagist. The id comes first in the string, followed by
	 * the paging pair.
	 */
	public static void getMassagistComment(
			final String massagist_id, 
			final int page_num, 
			final int page_size, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagistCommentList>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagistCommentList doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&massagist_id="+massagist_id);
				 params.append("&page_num="+page_num);
				 params.append("&page_size="+page_size);
				   
				BllMassagistCommentList bll = new BllMassagistCommentList();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagistCommentList result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Posts a star rating and a text for a massagist. Only the text is encoded.
	 */
	public static void commentMassagist(
			final String massagist_id, 
			final int star, 
			final String content, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllCommentMassagist>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllCommentMassagist doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&massagist_id="+massagist_id);
				 // star has no range check here, so for example 0 or 6 is sent exactly as passed.
				 params.append("&star="+star);
				 // free text is encoded, so '&' or '=' in it stay part of the content
				 params.append("&content="+Uri.encode(content));
				   
				BllCommentMassagist bll = new BllCommentMassagist();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllCommentMassagist result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Files a complaint with free text against one order, with no local validation, so start()
	 * always fires.
	 */
	public static void complainMassagistOrder(
			final String order_id, 
			final String content,
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllComplainMassagistOrder>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllComplainMassagistOrder doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&order_id="+order_id);
				 // Free text is encoded, as in commentMassagist.
				 params.append("&content="+Uri.encode(content));
				
				BllComplainMassagistOrder bll = new BllComplainMassagistOrder();
				bll.GetData(App.getInstance(), params.toString());
				
				return bll;
			}
				
			protected void onPostExecute(BllComplainMassagistOrder result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
				
	/**
	 * Fetches one page through BllComplaintsByUser, using the same paging pass-through as the
	 * other list methods.
	 */
	public static void getComplainMassagistOrderList(final int page_num, 
			final int page_size,
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllComplaintsByUser>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllComplaintsByUser doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&page_num="+page_num);
				 params.append("&page_size="+page_size);
				   
				BllComplaintsByUser bll = new BllComplaintsByUser();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllComplaintsByUser result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	/**
	 * Creates a massagist order. Unlike createFastOrder it runs no local checks, so start() fires
	 * even when address1 or date is empty. clock_nums and items arrive as strings already
	 * formatted by the caller.
	 */
	public static void createMassagistOrder(
			final String date,
			final String massagist_id,
			final String clock_nums,
			final String items,
			final String address1,
			final String address2,
			final String contact,
			final PostListenr listener)
	{				
		
		new AsyncTask<Object, Object, BllCreateMassagistOrder>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllCreateMassagistOrder doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
		    	params.append("&date="+date);
		    	params.append("&massagist_id="+massagist_id);
		    	params.append("&clock_nums="+clock_nums);
		    	params.append("&items="+items);
		    	params.append("&address1="+address1);
		    	// Same optional-field rule as createFastOrder: address2 and contact are left out
		    	// when empty.
		    	if(!Utils.isEmpty(address2))
		    	params.append("&address2="+address2);
		    	if(!Utils.isEmpty(contact))
		    	params.append("&contact="+contact);
		    	
				BllCreateMassagistOrder bll = new BllCreateMassagistOrder();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllCreateMassagistOrder result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Cancels a massagist order by id. It mirrors cancelFastOrder but uses its own Bll class.
	 */
	public static void cancelMassagistOrder(
			final String order_id,final PostListenr listener)
	{				
	
		new AsyncTask<Object, Object, BllCancelMassagistOrder>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllCancelMassagistOrder doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
		    	params.append("&order_id="+order_id);
		    	
				BllCancelMassagistOrder bll = new BllCancelMassagistOrder();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllCancelMassagistOrder result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
			
	/**
	 * One page of the user's massagist orders, with page_num and page_size sent as given.
	 */
	public static void getMassagistOrderListByUser(
			final int page_num, 
			final int page_size,final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagistOrderListByUser>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagistOrderListByUser doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&page_num="+page_num);
				 params.append("&page_size="+page_size);
				
				   
				BllMassagistOrderListByUser bll = new BllMassagistOrderListByUser();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagistOrderListByUser result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Loads the order items tied to one massagist id, with no login check.
	 */
	public static void getMassagistOrderItems(
			final String massagist_id, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagistOrderItems>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagistOrderItems doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&massagist_id="+massagist_id);
				
					
				BllMassagistOrderItems bll = new BllMassagistOrderItems();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagistOrderItems result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Adds a massagist to the user's favorites. It does so only when App holds a user bean;
	 * otherwise it sends the user to the login screen.
	 */
	public static void favoriteMassigist(
			final String massagist_id,	final PostListenr listener)
	{
		// The check tests only that the bean is not null, not user_id as login and getInfo do.
		// When it fails, the login screen opens, a toast shows, and the listener gets no callback.
		if(App.getInstance().userBean==null)
		{
			Intent intent = new Intent(App.getInstance(),LoginActivity.class);
			// The context here is the Application, not an Activity, and Android requires
			// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getInstance().startActivity(intent);
			CMessage.Show(App.getInstance(), "您需要先登录");
			return;
		}
		new AsyncTask<Object, Object, BllMassigistAddFavorite>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassigistAddFavorite doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&massagist_id="+massagist_id);
				
					
				BllMassigistAddFavorite bll = new BllMassigistAddFavorite();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassigistAddFavorite result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Removes a massagist from favorites. There is no login check here, unlike favoriteMassigist,
	 * so start() always fires and the server decides.
	 */
	public static void delFavoriteMassigist(
			final String massagist_id, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassigistDelFavorite>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassigistDelFavorite doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&massagist_id="+massagist_id);
				
				
				BllMassigistDelFavorite bll = new BllMassigistDelFavorite();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassigistDelFavorite result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Fetches the user's favorite massagists. It sends no parameters and has no paging.
	 */
	public static void getFavoriteMassigistList(
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagisttFavoriteList>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagisttFavoriteList doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 
					
				BllMassagisttFavoriteList bll = new BllMassagisttFavoriteList();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagisttFavoriteList result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Loads the catalogue of massagist items with an empty parameter string.
	 */
	public static void getMassagistItems(final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagistItems>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagistItems doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
								
				BllMassagistItems bll = new BllMassagistItems();
				bll.GetData(App.getInstance(), params.toString());
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagistItems result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Lists massagists for one item, sending item_name unchanged as the only parameter.
	 */
	public static void getMassagistListByItem(
			final String item_name, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagistListByItem>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagistListByItem doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&item_name="+item_name);
				
				   
				BllMassagistListByItem bll = new BllMassagistListByItem();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagistListByItem result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Adds an item to favorites, behind the same null-bean login check and login redirect as
	 * favoriteMassigist.
	 */
	public static void addMassigistFavoriteItem(
			final String item_id,	final PostListenr listener)
	{
		if(App.getInstance().userBean==null)
		{
			Intent intent = new Intent(App.getInstance(),LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getInstance().startActivity(intent);
			CMessage.Show(App.getInstance(), "您需要先登录");
			return;
		}
		new AsyncTask<Object, Object, BllMassigistAddFavoriteItem>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassigistAddFavoriteItem doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&item_id="+item_id);
				
					
				BllMassigistAddFavoriteItem bll = new BllMassigistAddFavoriteItem();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassigistAddFavoriteItem result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Removes a favorite item by id. It has no login check, matching delFavoriteMassigist.
	 */
	public static void delMassigistFavoriteItem(
			final String item_id,  
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassigistDelFavoriteItem>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassigistDelFavoriteItem doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&item_id="+item_id);
				
				
				BllMassigistDelFavoriteItem bll = new BllMassigistDelFavoriteItem();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassigistDelFavoriteItem result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Fetches the user's favorite items with no parameters.
	 */
	public static void getMassigistFavoriteItem(
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllMassagisttFavoriteItemList>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllMassagisttFavoriteItemList doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 
					
				BllMassagisttFavoriteItemList bll = new BllMassagisttFavoriteItemList();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllMassagisttFavoriteItemList result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Lists parlours for a service type near a position. Note that latitude comes before longitude
	 * in this signature, the reverse of getMassagistList. Both coordinates are always sent,
	 * including 0.0, since there is no branch on them here.
	 */
	public static void getParlourList(
			final String service_type,
			final double latitude, 
			final double longitude,final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllParlourList>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllParlourList doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&service_type="+service_type);
				 params.append("&latitude="+latitude);
				 params.append("&longitude="+longitude);
				   
				BllParlourList bll = new BllParlourList();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllParlourList result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Loads one parlour's detail by id.
	 */
	public static void getParlourDetail(
			final String parlour_id, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllParlourDetail>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllParlourDetail doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&parlour_id="+parlour_id);
				
				   
				BllParlourDetail bll = new BllParlourDetail();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllParlourDetail result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Adds a parlour to favorites, behind the same null-bean login check and login redirect as
	 * favoriteMassigist.
	 */
	public static void addParlourFavorite(
			final String parlour_id,final PostListenr listener)
	{
		if(App.getInstance().userBean==null)
		{
			Intent intent = new Intent(App.getInstance(),LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getInstance().startActivity(intent);
			CMessage.Show(App.getInstance(), "您需要先登录");
			return;
		}
		new AsyncTask<Object, Object, BllParlourAddFavorite>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllParlourAddFavorite doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&parlour_id="+parlour_id);
				
				
				BllParlourAddFavorite bll = new BllParlourAddFavorite();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllParlourAddFavorite result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
				
	/**
	 * Removes a parlour favorite. No login check is made, so a logged-out call still reaches the
	 * server.
	 */
	public static void delParlourFavorite(
			final String parlour_id, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllParlourDelFavorite>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllParlourDelFavorite doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&parlour_id="+parlour_id);
				
				
				BllParlourDelFavorite bll = new BllParlourDelFavorite();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllParlourDelFavorite result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
				
	/**
	 * Fetches favorite parlours filtered by service_type, which is sent unchanged.
	 */
	public static void getParlourFavorite(
			final String service_type, 
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllParlourFavoriteList>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllParlourFavoriteList doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&service_type="+service_type);
				
				   
				BllParlourFavoriteList bll = new BllParlourFavoriteList();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllParlourFavoriteList result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Creates a parlour order. Only begin is checked locally, with 0 meaning no time was picked;
	 * items and parlour_id go out as given, even when empty.
	 */
	public static void createParlourOrder(
			final String items,
			final String parlour_id,
			final long   begin,
			final int massagist_count,
			final PostListenr listener)
	{				
		if(begin==0)
		{
			CMessage.Show(App.getInstance(), "请选择时间");
			return;
		}
		new AsyncTask<Object, Object, BllCreateParlourOrder>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllCreateParlourOrder doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 // The order of pairs here is begin, massagist_count, items, parlour_id. It
				 // differs from createFastOrder, which has no items or parlour fields.
				 params.append("&begin="+begin);
				 params.append("&massagist_count="+massagist_count);
		    	 params.append("&items="+items);
		    	 params.append("&parlour_id="+parlour_id);
		    	   
				BllCreateParlourOrder bll = new BllCreateParlourOrder();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllCreateParlourOrder result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Fetches the user's parlour orders in one request. There is no paging, unlike the fast and
	 * massagist order lists.
	 */
	public static void getParlourOrderListByUser(
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllParlourOrderListByUser>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllParlourOrderListByUser doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				BllParlourOrderListByUser bll = new BllParlourOrderListByUser();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllParlourOrderListByUser result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
				
	/**
	 * Pays an order from the account balance. amount is a String, so its decimal formatting is
	 * chosen by the caller and sent unchanged. No field is checked locally.
	 */
	public static void payByBalance(
			final String order_id,
			final String order_type,
			final String amount,
			final String payment_password,
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllPayByBalance>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllPayByBalance doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&order_id="+order_id);
		    	 params.append("&order_type="+order_type);
		    	 params.append("&amount="+amount);
		    	 params.append("&payment_password="+payment_password);
		    	   
				BllPayByBalance bll = new BllPayByBalance();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllPayByBalance result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends order_id, order_type and channel through BllCreatePing. The listener gets back the
	 * BllCreatePing object, which holds whatever GetData filled in.
	 */
	public static void createPing(
			final String order_id,
			final String order_type,
			final String channel,
			final String amount,
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllCreatePing>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllCreatePing doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
				 params.append("&order_id="+order_id);
		    	 params.append("&order_type="+order_type);
		    	 params.append("&channel="+channel);
		    	 // amount is optional: when empty it is left out rather than sent blank, so the
		    	 // request then has three pairs.
		    	 if(!Utils.isEmpty(amount))
		    	 params.append("&amount="+amount);
		    	  
		    	   
				BllCreatePing bll = new BllCreatePing();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllCreatePing result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
			
	/**
	 * Sends an amount to a massagist. The amount is an int with no range check, so 0 or a negative
	 * value is sent as is.
	 */
	public static void sendRedEnvelope(
			final String massagist_id,
			final int amount,
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllSendRedEnvelope>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllSendRedEnvelope doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
		    	 params.append("&massagist_id="+massagist_id);
		    	 params.append("&amount="+amount);
		    	  
		    	   
				BllSendRedEnvelope bll = new BllSendRedEnvelope();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllSendRedEnvelope result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sets the payment password on the server. Unlike setInfo, this leaves App's user bean and the
	 * persisted certificate unchanged on success.
	 */
	public static void setPaymentPassword(
			final String payment_password,
			final PostListenr listener)
	{				
		new AsyncTask<Object, Object, BllSetPaymentPassword>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(listener!=null)
				{
					listener.start();
				}
			}
				
			@Override
			protected BllSetPaymentPassword doInBackground(Object... args)
			{					
				StringBuffer params = new StringBuffer();    			
		    	 params.append("&payment_password="+payment_password);
		    	  
		    	   
				BllSetPaymentPassword bll = new BllSetPaymentPassword();
				bll.GetData(App.getInstance(), params.toString());
				
				
				
				return bll;
			}
				
			protected void onPostExecute(BllSetPaymentPassword result)
			{
				super.onPostExecute(result);
				if(result.result.isSucceed)
				{
						if(listener!=null)
						{
							listener.success(result);
						}
				}
				else if(listener!=null)
				{
					listener.fail();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
