/*
 * Parses and builds updateVersion strings of the form prefix$number, where only the digits after
 * the last '$' carry the version. getNextVersion and versionMatch both rely on getIntVersion,
 * which turns blank, '$'-less or non-numeric strings into 0.
 */
package com.peldelia.workflow.instpool.versionsync;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 基于version的检测机制的工具类。版本串的格式为 txString$数字，
 * 通过比较DB中的updateversion和内存中的updateversion判断缓存是否为脏数据。
 */
public class VersionUtil {

	public static String getNextVersion(String verStr) {
		int intVersion = getIntVersion(verStr);
		IWFInstancePool instPoolService = WFServiceFactory
				.getService(IWFInstancePool.class);
		// The new version takes its prefix from the current transaction string, or "null" when
		// there is none, and drops the old prefix. "2aesaf$1" becomes that string plus "$2".
		String txString = instPoolService.getCurrentTxString();
		if (txString == null) {
			txString = "null";
		}

		return txString + "$" + (++intVersion);

	}

	/**
	 * 
	 * @param versionFromCache
	 *            version from CACHE
	 *  
	 * @param versionFromDB
	 *            version from DB
	 *            
	 * @return 缓存版本号减去DB版本号：小于0表示缓存过于陈旧，0表示相同，大于0表示缓存更高。
	 *         任一参数为null时返回0。
	 */
	public static int versionMatch(String versionFromCache, String versionFromDB) {
		if (versionFromCache == null || versionFromDB == null) {
			return 0;
		}
		int intDBVersion = getIntVersion(versionFromDB);
		int intCacheVersion = getIntVersion(versionFromCache);

		// "22234234$124" against "32234243$$$90" gives 124 - 90 = 34, a cache ahead of the DB.
		return intCacheVersion - intDBVersion;
   }

	/**
	 * 解析版本号。
	 * 
	 * @param verString
	 * @return 解析结果。返回0表示无法解析。
	 */
	private static int getIntVersion(String verString) {
		if (verString.equals("") || verString.indexOf('$') < 0) {
			return 0;
		}
		int split = verString.lastIndexOf('$');
		String tmp = verString.substring(split + 1);
		try {
			return Integer.parseInt(tmp);
		} catch (Exception e) {
			// A suffix that is not an int, such as the empty text after a trailing '$', prints a
			// stack trace and counts as version 0.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Demo that prints successive versions and match results. WFServiceFactory must supply an
	 * IWFInstancePool, because getNextVersion looks one up.
	 */
	public static void main(String args[]) {
		String v = "2aesaf$1";
		for (int i = 0; i < 3; i++) {
			v = getNextVersion(v);
			System.out.println(v);
		}
		v = "2aesaf##$$sf$1";
		for (int i = 0; i < 3; i++) {
			v = getNextVersion(v);
			System.out.println(v);
		}
		v = "203.0.113.2:2345$192";
		for (int i = 0; i < 3; i++) {
			v = getNextVersion(v);
			System.out.println(v);
		}

		String v1 = "22234234$124";
		String v2 = "32234243$$$90";
		System.out.println("should true");

		System.out.println("matchfor:" + versionMatch(v1, v2));

		v2 = "22234234$124";

		v1 = "32234243$$$90";
		System.out.println("should false");

		System.out.println("matchfor:" + versionMatch(v1, v2));
		v1 = "22234234$124";

		v2 = "";
		System.out.println("should true");
		System.out.println("matchfor:" + versionMatch(v1, v2));
		v1 = "";

		v2 = "234.234.234$23";
		System.out.println("should false");
		System.out.println("matchfor:" + versionMatch(v1, v2));

	}

}
