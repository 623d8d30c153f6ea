/*
 * Gives subclasses a shared Result and fills it when the document starts. If the root JSON object
 * has a "data" key, the parse counts as a success. If it has an "error" object instead, its msg,
 * type and code are copied into the Result. With neither key, the Result keeps its defaults.
 */
package com.bralatec.xml;

import java.io.Serializable;

public abstract class BllXmlPull extends XmlPull implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 解析的结果
	 */
	public Result result=new Result();
	
	/**元素的大小	 */
	public abstract int getSize();
		
	/**开始解析标签函数，此处为空实现	 */
	public void SetStartTag()throws Exception{}
	
	/**开始标签回调，此处为空实现，子类可重写*/
	public void StartTag()throws Exception
	{};
	
	//文档开始
	public void StartDocument()throws Exception
	{
		/**根元素，要么是错误，要么是数据*/
		super.StartDocument();
		// 解析的result节点的信息
		if(jsonObject.has("data")){
			result.isSucceed = true;
		}else if(jsonObject.has("error")){
			result.isSucceed = false;
			// jsonObject now points at the error node, so later reads through it or getJSON see
			// the error object rather than the root.
			jsonObject=jsonObject.getJSONObject("error");
			String msg=jsonObject.getString("msg");
			String type=jsonObject.getString("type");
			String code=jsonObject.getString("code");
			result.errorMsg= msg;
			result.errorType = type;
			result.errorCode = code;
		}	
	}
	
}
