/*
 * One bookable time slot with its label, its availability and whether it is selected.
 */
package com.ar.bll;

import java.io.Serializable;

/**
 * 预约时间格（半小时一格）
 */
public class BespeakTimeBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** HH:mm */
	public String time;
	public boolean isUsable;
	public boolean isChoose;
}
