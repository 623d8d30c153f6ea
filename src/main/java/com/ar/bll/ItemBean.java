/*
 * Serializable service item with pricing, media paths and a favourite flag, plus the client-side
 * booking fields clock and isChoose. The lists start empty and clock starts at 1.
 */
package com.ar.bll;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务项目
 */
public class ItemBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String item_id;
	public String name;
	/** 单价（元/钟） */
	public int price;
	/** 时长（分钟） */
	public int duration;
	public String summary;
	public String slogan;
	public String icon_path;
	public String photo_path;
	public ArrayList<String> photo_paths = new ArrayList<String>();
	public boolean is_favorite;
	/** 钟数，界面上在1到5之间调整 */
	public int clock = 1;
	public boolean isChoose;
}
