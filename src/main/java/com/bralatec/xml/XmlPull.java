/*
 * Reads a server reply as JSON or XML, chosen by jsonType (JSON by default), and hands it to
 * callbacks that subclasses override. In JSON mode the whole stream is joined into jsonStr, parsed
 * into jsonObject, and StartDocument is called once; subclasses then pull fields with the typed
 * getters, which return defaults for missing keys. In XML mode a pull parser walks the stream and
 * passes each event to StartDocument, StartTag, EndTag or Text. The name, text and attribute
 * helpers read mXmlPullParser, so they only make sense inside those callbacks. setJSONType has to
 * be called before Read to take effect.
 */
package com.bralatec.xml;

import android.util.Xml;

import com.android.util.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析xml或json文档的pull类
 */
public class XmlPull {
	
	/**	xml的解析器	 */
	public XmlPullParser mXmlPullParser = null;
	/**	当前的事件类型	 */
	public int mEventCode = 0;

	/**json类型的  */
	public boolean jsonType=true;	
	/**JSON对象  */
	public JSONObject jsonObject;
	/**JSON字符串对象  */
	public String jsonStr;
	
	/**json类型的  */
	public void setJSONType(boolean type){
		jsonType=type;
	}
	
	
	
	/**
	 * 判断获取当前标签是否是我想要的标签,
	 * 
	 * @param name
	 *            要判断的标签名
	 * @return 如果是我想要的标签就返回 true
	 */
	public boolean isName(String name) {
		// Returns false rather than throwing when the current event has no name, as with TEXT
		// events; the argument itself must be non-null.
		String nameGet = getName();
		if (nameGet == null)
			return false;
		return (name.equals(nameGet));
	}

	public String getName() {
		return mXmlPullParser.getName();
	}

	public String getText() throws Exception {
		// nextText moves the parser past the matching end tag, so call it only at a START_TAG; the
		// main loop then continues from that point.
		return mXmlPullParser.nextText();
	}

	/** 获取json对象字符串 ,若无返回""空字符串 */
	public String getText(JSONObject object, String key) throws Exception {
		String ret = "";
		if (object.has(key)) {
			ret = object.getString(key);
			// A missing key, or a value that Utils.isEmpty reports as empty, both yield "".
			if (Utils.isEmpty(ret)) {
				ret = "";
			}
		}
		return ret;
	}

	public int getTextInt() throws Exception {
		return Utils.ToInt(mXmlPullParser.nextText(), 0);
	}

	/** 获取json对象Long ,若不是数字返回0 */
	public long getTextLong(JSONObject object, String key) throws Exception {
		long ret = 0;
		if (object.has(key)) {
			String str = object.getString(key);
			// Strings that are not numeric are skipped, and 0 is returned. A string that passes
			// IsNumeric but fails parseLong, for example one beyond the long range, is caught and
			// also leaves 0.
			if (Utils.IsNumeric(str)) {
				try {
					ret = Long.parseLong(str);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/** 获取json对象int */
	public int getTextInt(JSONObject object, String key) throws Exception {
		int ret = 0;
		if (object.has(key)) {
			String str = object.getString(key);
			// An absent key or a value that cannot be converted both give 0, through the default
			// passed to ToInt.
			ret = Utils.ToInt(str, 0);
		}
		return ret;
	}

	/** 获取json对象Double，为空或者不是数字时取0.00 */
	public double getTextDouble(JSONObject object, String key) throws Exception {
		double ret = 0.00;
		if (object.has(key)) {
			String str = object.getString(key);
			if (!Utils.isEmpty(str)) {

				try {
					ret = Double.parseDouble(str);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/** 获取boolean值，不存在或者不是boolean时默认为false */
	public boolean getBoolean(JSONObject object, String key) throws Exception {
		boolean ret = false;
		if (object.has(key)) {
			try {
				// getBoolean throws for values it cannot coerce; the exception is swallowed, so
				// the default false stands.
				ret = object.getBoolean(key);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	/**
	 * 文档结束回调，子类可重写
	 */
	public void EndDocument() throws Exception {
	}

	/**
	 * 开始标签回调，子类可重写
	 */
	public void StartTag() throws Exception {
	};

	/**
	 * 结束标签回调，子类可重写
	 */
	public void EndTag() throws Exception {
	};

	/**
	 * 文本回调，子类可重写
	 */
	public void Text() throws Exception {
	};

	/** 获取jsnobject	 */
	public JSONObject getJSON() {
		return jsonObject;
	}
	
	/**
	 * 根据jsonType按json或xml读取输入流
	 */
	public void Read(InputStream InStream) throws Exception {
		if (jsonType) {
			readJSON(InStream);
		} else {
			readXml(InStream);
		}
	}

	/**
	 * 读取字符串（服务器应答）
	 */
	public void Read(String str) throws Exception {
		// The string is encoded with the platform default charset, which matches the default the
		// InputStreamReader in readJSON decodes with.
		Read(new ByteArrayInputStream(str.getBytes()));
	}

	public void StartDocument() throws Exception {
	}

	private void readXml(InputStream InStream) throws Exception {
		// 输入流为空
		if (InStream == null)
			return;

		mXmlPullParser = Xml.newPullParser();
		mXmlPullParser.setInput(InStream, "utf-8");

		mEventCode = mXmlPullParser.getEventType();

		while (mEventCode != XmlPullParser.END_DOCUMENT) {
			switch (mEventCode) {
			// Each event goes to its overridable callback, which can read mXmlPullParser before
			// next() advances.
			case XmlPullParser.START_DOCUMENT:
				StartDocument();
				break;
			case XmlPullParser.END_DOCUMENT:
				EndDocument();
				break;
			case XmlPullParser.START_TAG:
				StartTag();
				break;
			case XmlPullParser.END_TAG:
				EndTag();
				break;
			case XmlPullParser.TEXT:
				Text();
				break;
			default:
				break;
			}

			// If next() throws, it is called once more to step past the failing event; a second
			// failure propagates out of readXml.
			try {
				mEventCode = mXmlPullParser.next();
			} catch (Exception e) {
				mEventCode = mXmlPullParser.next();
			}
		}

		// 关闭流
		InStream.close();
	}

	private void readJSON(InputStream InStream) throws Exception {
		// 输入流为空
		if (InStream == null)
			return;

		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				InStream));// 读取转成字符串
		// Lines are joined without separators, so line breaks are dropped, which JSON treats as
		// insignificant whitespace.
		String HttpStr = reader.readLine();

		while (HttpStr != null) {
			builder.append(HttpStr);
			HttpStr = reader.readLine();
		}
		reader.close();

		jsonStr = builder.toString();
		System.out.println(jsonStr);
		// Throws if the text is not a JSON object, before StartDocument runs.
		jsonObject = new JSONObject(jsonStr);

		// In JSON mode this is the only callback invoked, so subclasses read every field from
		// jsonObject here.
		StartDocument();
	}

	/** 获取属性个数 */
	public int getAttributeCount() {
		// Before any XML read mXmlPullParser is null, so the attribute helpers return 0, null or
		// false instead of throwing.
		return mXmlPullParser == null ? 0 : mXmlPullParser.getAttributeCount();
	}

	/** 获取第index的属性名 */
	public String getAttributeName(int index) {
		return mXmlPullParser == null ? null : mXmlPullParser
				.getAttributeName(index);
	}

	/** 判断第index个属性名是否为attrName */
	public boolean isAttributeName(String attrName, int index) {
		return mXmlPullParser == null ? false : mXmlPullParser
				.getAttributeName(index).equals(attrName);
	}

	/** 获取第index的属性值 */
	public String getAttributeValue(int index) {
		return mXmlPullParser == null ? null : mXmlPullParser
				.getAttributeValue(index);
	}

	/**
	 * 获取第index个属性转换成的整型值.
	 * 
	 * @return 当前属性转换成的整型值 如果 未获取到属性 或者转换 不成功 返回0 ;
	 */
	public Integer getAttributeValueInt(int index) {
		if (index < 0) {
			throw new IllegalArgumentException();
		}
		// Example: with 2 attributes, index 2 returns 0 without touching the parser, while index 1
		// converts its value with 0 as the fallback.
		return index >= getAttributeCount() ? Integer.valueOf(0) : Integer
				.valueOf(Utils.ToInt(mXmlPullParser.getAttributeValue(index), 0));
	}

}
