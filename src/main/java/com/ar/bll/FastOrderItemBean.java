/*
 * Serializable id, name and integer price of one quick-booking item.
 */
package com.ar.bll;

import java.io.Serializable;

/**
 * 快速预约的项目
 */
public class FastOrderItemBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String item_id;
	public String name;
	public int price;
}
