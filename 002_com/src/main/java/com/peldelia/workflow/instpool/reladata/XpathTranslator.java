/*
 * Prefixes the listed system-context segments with "systemContext/", but only in paths that start
 * with one of four words; other paths come back unchanged.
 */
package com.peldelia.workflow.instpool.reladata;

import java.util.StringTokenizer;

public class XpathTranslator {

	// Prefixes the system context segments of the path with "systemContext/".
	String translate(String xpath) {
		// This is a plain prefix test, so "thisFoo/x" enters the loop but comes back unchanged.
		if (xpath.startsWith("this") || xpath.startsWith("parent")
				|| xpath.startsWith("fromActivity")
				|| xpath.startsWith("toActivity")) {
			// StringTokenizer skips empty tokens, so "thisWorkItem//id" becomes
			// "systemContext/thisWorkItem/id" and a trailing slash is dropped.
			StringTokenizer st = new StringTokenizer(xpath, "/");
			StringBuffer sb = new StringBuffer();
			int countTokens = st.countTokens();
			int i = 1;
			while (i <= countTokens) {
				String str = (String) st.nextElement();

				if ("thisProcessInst".equals(str)
						|| "thisProcessDefine".equals(str)
						|| "thisActivityInst".equals(str)
						|| "thisActivityDefine".equals(str)
						|| "thisWorkItem".equals(str)
						|| "fromActivityDefine".equals(str)
						|| "toActivityDefine".equals(str)
						|| "parentContext".equals(str)) {
					if (i == countTokens) {
						sb.append("systemContext/" + str);
						
					} else {
						sb.append("systemContext/" + str + "/");
					}
				} else {
					// The separator is added between tokens only, so "thisProcessInst/name" yields
					// "systemContext/thisProcessInst/name" with no trailing slash.
					if (st.hasMoreTokens()) {
						sb.append(str + "/");
					} else {
						sb.append(str);
					}
				}
				i++;
			}
			return sb.toString();
		} else {
			return xpath;
		}
	}

}
