/*
 * Helpers for reading ARIS XML values through JDOM and for normalising strings.
 */
package com.peldelia.bps.aris.common;

import java.util.List;

import org.jdom.Element;

public class Util {
	public static String getAttrValue(Element e) {
		// Each AttrValue child is read in one of two ways: if it has child elements, the TextValue
		// attributes of nested PlainText elements are collected; otherwise its own text is used.
		List<Element> modelArrtValues = e.getChildren("AttrValue");
		StringBuffer value = new StringBuffer();
		for (Element attrValue : modelArrtValues) {
			if (attrValue.getChildren().size() > 0) {
				value.append(
                        getValue(attrValue, "PlainText", "")
                        );
			} else 	{	
				value.append(attrValue.getText());
			}
		}
		// The joined result has every '-' and '.' removed, so "1.5-2" becomes "152".
		return clear(value.toString());//将 字符串中的 - .清空 
	}
	/**
	 * 递归收集指定标签的 TextValue 属性，以 _[(BAMHH)]_ 连接
	 */
	private static String getValue(Element e, String tag, String value) {
 		List<Element> element = e.getChildren();
 		String ret = "";
 		for(Element taget:element) {
 	 		if(tag.equals(taget.getName()))
				value = taget.getAttributeValue("TextValue");
 			else {
				value = getValue(taget,tag,value);		
 			}
 			// A separator is added only after ret is non-empty. For example, PlainText children
 			// with TextValue "a" and "b" give "a_[(BAMHH)]_b", while an empty leading result gives
 			// no leading separator.
 			if(ret == "" || ret.equals(""))
 				ret +=value;
 			else
 				ret +="_[(BAMHH)]_"+value;
 		}
 		return ret;
 	}
	/**
	 * 
	 * @param s 以空格为分隔符
	 */
	public static String[] splitBySpace(String s) {
		// After trimming, runs of spaces collapse into one before the split, so "  a   b " gives
		// ["a","b"]. Tabs are not treated as separators.
		s = s.trim();
		s = s.replaceAll(" +", " ");
		String[] value = s.split(" ");
		return value;
	}

	/**
	 * 判断是否为空字符串
	 * 
	 * @param s
	 * @return
	 */
	public static String isNullAndNone(String s) {
		// "".equals(s) is checked first, which is null-safe; a null input also returns "".
		if ("".equals(s) || s == null) {
			return "";
		}
		s = clear(s);
		return s;
	}

	public static double toDoubleValue(String s) {
		String value = isNullAndNone(s);
		if ("".equals(value)) {
			return 0d;
		}
		// The cleaned value only decides emptiness, and the original s is parsed. So "1.5" returns
		// 1.5, while "-" cleans to "" and returns 0.
		return Double.valueOf(s);
	}
	/**
	 * 将字符串中的 - 和 . 清空 
	 * @param s
	 * @return
	 */
	public static String clear(String s) {
		s = s.replace("-", "");
		s = s.replace(".", "");
        return s;
    }

}
