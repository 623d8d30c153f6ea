/*
 * Serializable complaint with its order summary; items holds raw text, while itemBeans starts as
 * an empty list.
 */
package com.ar.bll;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投诉
 */
public class ComplaintsBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String complaint_id;
	public String content;
	public String created;
	public String processed;
	public String order_id;
	public String order_created;
	public String nickname;
	public int amount;
	public String items;
	public ArrayList<ItemBean> itemBeans = new ArrayList<ItemBean>();
}
