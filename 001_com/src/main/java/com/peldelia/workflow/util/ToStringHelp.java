package com.peldelia.workflow.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 实现对toString变量的维护
 * 
 * 
 */
public class ToStringHelp {

	/**
	 * 获取简正toString中属性的显示形式
	 * @param name
	 *            String　中文名称
	 * @param value
	 *            String　值
	 * @return String
	 */
	public static String getFieldString(String name, String value) {

		return " " + name + "=[" + value + "]";
	}

	/**
	 * 获取toString中属性的显示形式
	 * 
	 * @param name
	 *            String　中文名称
	 * @param value
	 *            long　值
	 * @return String
	 */
	public static String getFieldString(String name, long value) {

		return " " + name + "=[" + String.valueOf(value) + "]";
	}

	/**
	 * 获取toString中List对象的显示形式
	 * 
	 * @param list
	 * @return String
	 */
	public static String getListString(List list) {
		String sret = " \nList length=" + list.size();

		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			sret += "  item = " + obj;
		}
		sret += "\n";
		return sret;
	}

	/**
	 * 获取toString中array对象的显示形式
	 * 
	 * @param arr
	 * @return String
	 */
	public static String getArrayString(Object[] arr) {
		String sret = " \nArray length=" + arr.length;

		for (int i = 0; i < arr.length; i++) {
			sret += " arr[" + i + "]=" + arr[i];
		}
		sret += "\n";
		return sret;
	}

	/**
	 * 获取toString中Map对象的显示形式
	 * 
	 * @param map
	 * @return String
	 */
	public static String getMapString(Map map) {
		String sret = "\nMap size=" + map.keySet().size();

		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = map.get(key);
			sret += "  " + key + value;
		}
		sret += "\n";
		return sret;
	}

	/**
	 * Indent added for each toString frame on the current call stack.
	 */
	static String TOSTRING_PRE = "    ";

	static String COLLECTION_PRE = "  ";
	/**
	 * Method names whose frames on the stack each add COLLECTION_PRE to the indent.
	 */
	static String[] collectionMethod = { "getListStringPro", "getArrayStringPro",
			"getMapStringPro" };

	/**
	 * 获取迭代行的前缀字符串
	 * @return String
	 */
	public static String getPreLineString() {
		// The stack trace of a fresh exception shows how deeply toString and collection formatting
		// calls are nested, and that nesting sets the indent.
		Exception e = new Exception("");
		StackTraceElement[] st = e.getStackTrace();
		String preLine = "\n";
		for (int i = 0; i < st.length; i++) {
			// A frame named toString adds TOSTRING_PRE; otherwise a frame named in
			// collectionMethod adds COLLECTION_PRE.
			if (st[i].getMethodName().equals("toString"))
				preLine += TOSTRING_PRE;
			else
				for (int j = 0; j < collectionMethod.length; j++) {
					if (collectionMethod[j].equals(st[i].getMethodName()))
						preLine += COLLECTION_PRE;
				}
		}
		return preLine;
	}

	/**
	 * 按格式获取List信息
	 * @param name
	 * @param list
	 * @return String
	 */
	public static String getListStringPro(String name, List list) {
		// The line starts with a newline and an indent set by how deep in the call stack this is
		// called.
		String sret = getPreLineString() + name + " length=" + list.size();

		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			sret += "  " + obj;
		}

		return sret;
	}

	/**
	 * 按格式获取array对象信息
	 * @param name
	 * @param arr
	 * @return String
	 */
	public static String getArrayStringPro(String name, Object[] arr) {
		String sret = getPreLineString() + name + " length=" + arr.length;

		for (int i = 0; i < arr.length; i++) {
			sret += "  " + arr[i];
		}

		return sret;
	}

	/**
	 * 按格式获取Map对象信息
	 * @param name
	 * @param map
	 * @return String
	 */
	public static String getMapStringPro(String name, Map map) {
		String sret = getPreLineString() + name + " size="
				+ map.keySet().size();

		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = map.get(key);
			// Only the values are printed, not the keys.
			sret += "  " + value;
		}

		return sret;
	}

}
