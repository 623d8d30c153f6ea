/*
 * Holds one parse outcome: a success flag that starts false, plus the error message, type and
 * code.
 */
package com.bralatec.xml;

import java.io.Serializable;

public class Result implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/** 是否成功 */
	public boolean isSucceed=false;
	/** 错误信息 */
	public String errorMsg = "";
	public String errorType;
	public String errorCode;
}
