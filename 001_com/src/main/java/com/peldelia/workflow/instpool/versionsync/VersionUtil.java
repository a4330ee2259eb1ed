/*
 * Handles version strings of the form "<tx>$<n>", where the counter n is the text after the last
 * '$'. getNextVersion keeps only the counter, increments it and prefixes the pool's current
 * transaction string. versionMatch orders two versions by their counters alone. main prints sample
 * results of both methods.
 */
package com.peldelia.workflow.instpool.versionsync;

import com.peldelia.workflow.api.ServiceFactory;

public class VersionUtil {
	public static String getNextVersion(String verStr){
		int intVersion = getIntVersion(verStr);
		String txString = ServiceFactory.getInstancePool().getCurrentTxString();
		// With no current transaction, "abc$4" becomes "null$5".
		if(txString == null){
			txString = "null";
		}
		// A counter of Integer.MAX_VALUE wraps to Integer.MIN_VALUE on increment.
		return txString+"$"+(++intVersion);
	}
	
	/**
	 * 
	 * @param versionFromCache
	 * @param versionFromDB
	 * @return 正数：缓存版本新，不需要对实体做处理。0：版本相等一致缓存内容可读不需做处理，负数：版本不等且缓存版本小，将缓存清空后重新从数据库加载实体数据
	 */
	public static int versionMatch(String versionFromCache,String versionFromDB){
		// A null on either side counts as a match.
		if(versionFromCache==null||versionFromDB==null){
			return 0;
		}
		int intDBVersion = getIntVersion(versionFromDB);
		int intCacheVersion = getIntVersion(versionFromCache);
		// For example, "22234234$124" against "32234243$$$90" gives 124 - 90 = 34, meaning the
		// cache is newer.
		return intCacheVersion - intDBVersion;
	}
	
	private static int getIntVersion(String verString) {
		// An empty string or one without '$' counts as version 0.
		if(verString.equals("")) return 0;
		if(verString.indexOf('$')<0) return 0;
		int split = verString.lastIndexOf('$');
		String tmp = verString.substring(split+1);		
		try {
			// A non-numeric or empty suffix, as in "a$b" or "a$", fails to parse; the stack trace
			// is printed and 0 is returned.
			return  Integer.parseInt(tmp);
		} catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	public static void main(String[] args){
		String v = "2aesaf$1";
		for(int i=0;i<3;i++){
			v=getNextVersion(v);
			System.out.println(v);
		}
		v = "2aesaf##$$sf$1";
		for(int i=0;i<3;i++){
			v=getNextVersion(v);
			System.out.println(v);
		}
		v = "203.0.113.2:2345$192";
		for(int i=0;i<3;i++){
			v=getNextVersion(v);
			System.out.println(v);
		}
		
		// An empty string counts as 0, so "22234234$124" against "" prints 124, and "" against
		// "234.234.234$23" prints -23.
		String v1 = "22234234$124";
		String v2 = "32234243$$$90";
		System.out.println("should true");
		System.out.println("matchfor:"+ versionMatch(v1,v2));
		
		v2 = "22234234$124";
		v1 = "32234243$$$90";
		System.out.println("should false");
		System.out.println("matchfor:"+ versionMatch(v1,v2));
		
		
		
		v1 = "22234234$124";
		v2 ="";
		System.out.println("should true");
		System.out.println("matchfor:"+ versionMatch(v1,v2));
		
		v1 = "";
		v2 = "234.234.234$23";
		System.out.println("should false");
		System.out.println("matchfor:"+ versionMatch(v1,v2));
	}
}
