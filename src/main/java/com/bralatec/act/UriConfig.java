/*
 * Builds the file paths and server URLs the app uses from two roots. Local paths start from the
 * writable external storage root if there is one, and from the app's private files directory
 * otherwise, while the user and profile data files always use the private directory. Each server
 * URL is the base from getHttpUrl plus an endpoint path ending in '?', so callers append query
 * parameters directly. Each getter works out its value again on every call, so a change in storage
 * state or in the system property shows in the next call.
 */
package com.bralatec.act;

import android.os.Environment;

public class UriConfig
{
	public static String Service_phone = "4000000000";
	
	
	/**
	 * Joins object_id and 'head.jpg' with no separator, so id 42 gives <save
	 * path>image/42head.jpg; this method does not create the image folder.
	 */
	public static String getHeadPath(String object_id){
		return getSavePath()+"image/"+object_id+"head.jpg";
	}
	
	
	/**
	 * Names the cached file by the URL's String.hashCode(), so the same URL always maps to the
	 * same file, and a negative hash gives a name starting with '-'.
	 */
	public static String getImageSavePath(String url){
		return getSavePath()+"image/"+url.hashCode()+".dat";
	}
	
	/**
	 * Uses the private files directory when getExternalStoragePath returns null. A writable card
	 * at /storage/emulated/0 gives /storage/emulated/0/bralatec/, otherwise the result is <files
	 * dir>/bralatec/; the trailing '/' is what the image getters append to.
	 */
	public static String getSavePath(){
		String root = getExternalStoragePath();
		return (root == null ? getPackPath() : root) + "/bralatec/";
	}
	
	/**
	 * Always under the private files directory, whatever the external storage state, with one file
	 * per uid; uid 7 gives <files dir>/7_users.dat.
	 */
	public static String getUsersPath(String uid)
	{
		return getPackPath() + "/" +uid+ "_users.dat";
	}
	
	public static String getMyInformationPath()
	{
		return getPackPath() + "/" +"information" + ".dat";
	}
	
	public static String getPackPath() {
		return App.getInstance().getFilesDir().toString();
	}
	
	/**
	 * Returns null unless storage is mounted and its root reports writable, so a read-only mount
	 * also falls back to internal storage.
	 */
	public static String getExternalStoragePath()
	{
		String externalPath = null;
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status))
		{
			if (Environment.getExternalStorageDirectory().canWrite())
			{
				externalPath = Environment.getExternalStorageDirectory()
						.getPath();
			}
		}
		return externalPath;
	}
	
	/**
	 * Reads the system property 'bralatec.http.url' on each call and uses the built-in address
	 * when it is unset; the value must end in '/' because every endpoint path is appended to it
	 * directly.
	 */
	public static String getHttpUrl(){
		return System.getProperty("bralatec.http.url", "https://203.0.113.10/Message/");
	}
	/**
	 * Each endpoint getter appends a fixed path ending in '?' to the base, such as
	 * 'user/getVerificationCode?', and callers add 'key=value' pairs after it.
	 */
	public static String getValidateUrl() {
		return getHttpUrl() + "user/getVerificationCode?";
	}
	public static String getLoginUrl() {
		return getHttpUrl() + "user/loginByVerificationCode?";
	}
	public static String getSetInfoUrl() {
		return getHttpUrl() + "user/setInfo?";
	}
	public static String getInfoUrl() {
		return getHttpUrl() + "user/getInfo?";
	}
	public static String getFastOrderItemsUrl() {
		return getHttpUrl() + "fastOrder/getItems?";
	}
	public static String getFastOrderCreateUrl() {
		return getHttpUrl() + "fastOrder/create?";
	}
	public static String getFastOrderCancelUrl() {
		return getHttpUrl() + "fastOrder/cancel?";
	}
	public static String getFastOrderListByUserUrl() {
		return getHttpUrl() + "fastOrder/getListByUser?";
	}
	
	public static String getMassagistListByDistanceUrl() {
		return getHttpUrl() + "massagist/getListByDistance?";
	}
	public static String getMassagistListByScoreUrl() {
		return getHttpUrl() + "massagist/getListByScore?";
	}
	public static String getMassagistDetailUrl() {
		return getHttpUrl() + "massagist/getDetail?";
	}
	public static String getMassagistOrderedClocksUrl() {
		return getHttpUrl() + "massagist/getOrderedClocks?";
	}
	public static String getMassagistCommentsUrl() {
		return getHttpUrl() + "massagist/getComments?";
	}
	public static String getCommentsMassagistUrl() {
		return getHttpUrl() + "massagist/comment?";
	}
	public static String getComplainMassagistOrderUrl() {
		return getHttpUrl() + "massagistOrder/complain?";
	}
	public static String getComplaintsByUserUrl() {
		return getHttpUrl() + "massagistOrder/getComplaintsByUser?";
	}
	public static String getCreateMassagistOrderUrl() {
		return getHttpUrl() + "massagistOrder/create?";
	}
	public static String getCancelMassagistOrderUrl() {
		return getHttpUrl() + "massagistOrder/cancel?";
	}
	public static String getMassagistOrderListByUserUrl() {
		return getHttpUrl() + "massagistOrder/getListByUser?";
	}
	public static String getMassagistOrderItemsUrl() {
		return getHttpUrl() + "massagistOrder/getItems?";
	}
	public static String getMassagistAddFavoriteUrl() {
		return getHttpUrl() + "massagist/addFavorite?";
	}
	public static String getMassagistDelFavoriteUrl() {
		return getHttpUrl() + "massagist/delFavorite?";
	}
	public static String getMassagistGetFavoriteListUrl() {
		return getHttpUrl() + "massagist/getFavoriteList?";
	}
	public static String getParlourListByDistanceUrl() {
		return getHttpUrl() + "parlour/getListByDistance?";
	}
	public static String getParlourDetailUrl() {
		return getHttpUrl() + "parlour/getDetail?";
	}
	public static String getParlourAddFavoriteUrl() {
		return getHttpUrl() + "parlour/addFavorite?";
	}
	public static String getParlourDelFavoriteUrl() {
		return getHttpUrl() + "parlour/delFavorite?";
	}
	public static String getParlourGetFavoriteUrl() {
		return getHttpUrl() + "parlour/getFavoriteList?";
	}
	public static String getParlourOrderCreateUrl() {
		return getHttpUrl() + "parlourOrder/create?";
	}
	public static String getParlourOrderCancelUrl() {
		return getHttpUrl() + "parlourOrder/cancel?";
	}
	public static String getParlourOrderListByUserUrl() {
		return getHttpUrl() + "parlourOrder/getListByUser?";
	}

	public static String getMassagistListByItemUrl(){
		return getHttpUrl() + "massagist/getListByItem?";
	}
	public static String getMassagistItemsUrl(){
		return getHttpUrl() + "massagist/getItems?";
	}
	public static String getMassagistAddFavoriteItemUrl(){
		return getHttpUrl() + "massagist/addFavoriteItem?";
	}
	public static String getMassagistDelFavoriteItemUrl(){
		return getHttpUrl() + "massagist/delFavoriteItem?";
	}
	public static String getMassagistFavoriteItemListUrl(){
		return getHttpUrl() + "massagist/getFavoriteItemList?";
	}
	public static String getPayByBalanceUrl(){
		return getHttpUrl() + "payment/payByBalance?";
	}

	public static String getCreatePingUrl(){
		return getHttpUrl() + "payment/createPing?";
	}
	
	
	public static String getSendRedEnvelopeUrl() {
		return getHttpUrl() + "massagist/sendRedEnvelope?";
	}
	
	
	public static String getApplyForRefundUrl() {
		return getHttpUrl() + "payment/applyForRefund?";
	}
	public static String getPaymentPasswordUrl() {
		return getHttpUrl() + "user/setPaymentPassword?";
	}
}
