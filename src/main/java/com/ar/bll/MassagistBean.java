/*
 * Serializable technician record with rating, location, profile text, an optional shop and its
 * service items. Its getters turn the raw fields into display text.
 */
package com.ar.bll;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 技师
 */
public class MassagistBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String massagist_id;
	public String nickname;
	public double score;
	/** primary, Intermediate 或 Senior */
	public String grade;
	public String avatar_path;
	public int starting_price;
	/** 距离（米） */
	public double distance;
	public double latitude;
	public double longitude;
	/** 1 男，其他 女 */
	public int gender;
	public int age;
	public String introduction;
	public String information;
	public String address;
	public int comment_count;
	public boolean is_favorite;
	public String item_id;
	/** 所属养生小站，没有时为null */
	public ParlourBean parlourBean;
	public ArrayList<ItemBean> itemBeans = new ArrayList<ItemBean>();

	/** 整米距离 */
	public int getDistance()
	{
		// The cast truncates toward zero; for example, 1234.9 m is shown as 1234.
		return (int) distance;
	}

	public String getGender()
	{
		// Any value other than 1, including the default 0, shows 女.
		return gender == 1 ? "男" : "女";
	}

	/** 等级名称 */
	public String getGrade()
	{
		// Matching ignores case, and any other grade, including null, yields an empty string.
		if ("primary".equalsIgnoreCase(grade))
			return "初级技师";
		if ("Intermediate".equalsIgnoreCase(grade))
			return "中级技师";
		if ("Senior".equalsIgnoreCase(grade))
			return "高级技师";
		return "";
	}
}
