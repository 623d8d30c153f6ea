/*
 * Serializable order shared by quick, technician and shop bookings. It holds timestamps in
 * seconds, the raw state and display strings for list rows.
 */
package com.ar.bll;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单（快速、技师、店铺）
 */
public class OrderBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String order_id;
	/** 创建时间（秒） */
	public long created;
	public String item_id;
	public boolean isPaid;
	public int clock;
	public int massagist_count;
	public String address1;
	public String address2;
	public String contact;
	/** 开始时间（秒） */
	public long begin;
	/** finished, paid, accepted ... */
	public String state;
	public int amount;
	public String parlour_id;
	public String name;
	public String items;
	public String massagist_id;
	public String nickname;
	public String date;
	public int[] clock_nums;
	/** 列表显示的名称和时间 */
	public String nameStr;
	public String timeStr;
	public ArrayList<ItemBean> itemBeans = new ArrayList<ItemBean>();

	/** 状态显示文字 */
	public String getState()
	{
		// Known states map to Chinese labels; any other value, including null, is returned
		// unchanged.
		if ("finished".equals(state))
			return "已完成";
		if ("accepted".equals(state))
			return "已接单";
		if ("paid".equals(state))
			return "已付款";
		return state;
	}
}
