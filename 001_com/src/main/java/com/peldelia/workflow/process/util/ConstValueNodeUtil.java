/*
 * Parses constant-path strings of the form xpath='value' or xpath="value" and builds the matching
 * element through XML.createNodeForPathWithValue. isPathValid runs the same two shape checks that
 * getConstValueNode reports as exceptions.
 */
package com.peldelia.workflow.process.util;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConstValueNodeUtil {
	public static boolean isPathValid(String val) {
		if (StringUtil.isNull(val)) {
			return false;
		}
		char quoteChar = val.charAt(val.length() - 1);
		if (quoteChar != '"' && quoteChar != "'".charAt(0)) {
			return false;
		}
		// Searching backward from length-3 finds the last equals sign followed by the closing
		// quote character, while leaving room for that closing quote. Any earlier pair of this
		// kind stays in the xpath. A string of one or two characters gives a negative start, so
		// the result is -1.
		int pos = val.lastIndexOf("=" + quoteChar, val.length() - 3);
		if (pos < 0) {
			return false;
		}
		return true;
	}

	public static Element getConstValueNode(Document ownerDocument, String val)
			throws WFServiceException {
		if (StringUtil.isNull(val)) {
			throw new WFServiceException("Path shoudln't be empty");
		}
		char quoteChar = val.charAt(val.length() - 1);
		if (quoteChar != '"' && quoteChar != "'".charAt(0)) {
			throw new WFServiceException(
					"Error const path[1],path shoudle be [xpath='value'] or [xpath=\"value\"]  . path=:"
							+ val);
		}

		int pos = val.lastIndexOf("=" + quoteChar, val.length() - 3);
		if (pos < 0) {
			throw new WFServiceException(
					"Error const path[2],path shoudle be [xpath='value'] or [xpath=\"value\"]  . path=:"
							+ val);
		}
		String xpath = val.substring(0, pos);
		// For ABC/DEF="123" (length 13), pos is 7, so xpath is ABC/DEF and the value is the text
		// from index 9 to 12, which is 123. For ABC/DEF='' the value is empty.
		String ndvalue = val.substring(pos + 2, val.length() - 1);
		try {
			return (Element) XML.createNodeForPathWithValue(ownerDocument,
					xpath, ndvalue);
		} catch (Exception e) {
			throw new WFServiceException(e, "xml exception.xpath=" + xpath
					+ " nodevalue=" + ndvalue);
		}
	}

	public static void main(String[] arg) throws WFServiceException {
		// EOS_HOME is set before any DOM is built for the two sample paths.
		System.setProperty("EOS_HOME", "f:/example/eosserver");
		Node nd= getConstValueNode(XML.getSystemEmptyDom(),"ABC/DEF=''");
		System.out.println("Test1:"+XML.node2String(nd) );
		nd= getConstValueNode(XML.getSystemEmptyDom(),"ABC/DEF=\"123\"");
		System.out.println("Test1:"+XML.node2String(nd) );
	}
}
