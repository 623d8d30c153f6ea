/*
 * Serializable technician review with id, star rating, text and creation time in seconds.
 */
package com.ar.bll;

import java.io.Serializable;

/**
 * 技师评价
 */
public class MassagistCommentBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String comment_id;
	public int star;
	public String content;
	/** 评价时间（秒） */
	public long created;
}
