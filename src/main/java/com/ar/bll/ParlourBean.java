/*
 * Serializable shop record with location, distance, media, items and technicians, plus the AR
 * overlay fields angle, angleY and alpha.
 */
package com.ar.bll;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 店铺（养生馆/上门服务）
 */
public class ParlourBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String parlour_id;
	public String name;
	public double score;
	public String logo_path;
	public String telephone;
	public double latitude;
	public double longitude;
	public String summary;
	/** 距离（米） */
	public double distance;
	public String address;
	public boolean is_favorite;
	public ArrayList<String> photo_paths = new ArrayList<String>();
	public ArrayList<ItemBean> itemBeans = new ArrayList<ItemBean>();
	public ArrayList<MassagistBean> massagistBeans = new ArrayList<MassagistBean>();

	/** AR视图：方位角（度）、垂直角度、叠放层数 */
	public double angle;
	public float angleY;
	public int alpha;

	/** 整米距离 */
	public int getDistance()
	{
		// Truncates to whole metres, for example 87.6 gives 87; PopupWindowUtil shows this value
		// with a 米 suffix.
		return (int) distance;
	}
}
