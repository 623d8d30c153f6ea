/*
 * Serializable logged-in user. HttpUtil.postData appends user_id and access_token, and
 * PersistenceDataUtil saves the whole object to disk.
 */
package com.ar.bll;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String user_id;
	public String access_token;
	public String phone_number;
	public String nickname;
	/** 1 男，其他 女 */
	public int gender;
	public String address1;
	public String address2;
	/** 余额（元） */
	public int balance;
	public boolean payment_password_set;
}
