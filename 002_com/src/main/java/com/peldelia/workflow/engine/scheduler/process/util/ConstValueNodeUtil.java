/*
 * Turns a constant assignment written as xpath='value' or xpath="value" into a DOM element holding
 * that value. The string is split at the last equals sign followed by the closing quote character:
 * the text before it is the path and the text between the quotes is the value. The element is then
 * built through XML.createNodeForPathWithValue. isPathValid runs the same checks as
 * getConstValueNode but returns false where the other throws, so the two must be changed together.
 */
package com.peldelia.workflow.engine.scheduler.process.util;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 常量赋值的节点处理(xpath='value' / xpath="value")
 */
public class ConstValueNodeUtil {

    /**
     * 判断赋值路径是否合法
     * @param val
     * @return
     */
    public static boolean isPathValid(String val) {
        if (StringUtil.isNull(val)) {
            return false;
        }
        // The last character decides which quote kind is expected; a string not ending in ' or "
        // is rejected.
        char quoteChar = val.charAt(val.length() - 1);
        if (quoteChar != '"' && quoteChar != "'".charAt(0)) {
            return false;
        }
        // Searching backwards from length-3 stops the match from reaching the closing quote. The
        // shortest accepted string is three characters, such as ='' with an empty path; a single '
        // gives a start of -2 and fails.
        int pos = val.lastIndexOf("=" + quoteChar, val.length() - 3);
        if (pos < 0) {
            return false;
        }
        return true;
    }

    public static Element getConstValueNode(Document ownerDocument, String val) throws WFServiceException {
        if (StringUtil.isNull(val)) {
            throw new WFServiceException("Path shoudln't be empty");
        }
        char quoteChar = val.charAt(val.length() - 1);
        if (quoteChar != '"' && quoteChar != "'".charAt(0)) {
            throw new WFServiceException("Error const path[1],path shoudle be [xpath='value'] or [xpath=\"value\"]  . path=:" + val);
        }
        // For ABC/DEF='' (length 10) the search starts at index 7 and finds =' there, giving path
        // ABC/DEF and an empty value. Because the last match wins, a='b='c' splits at index 4,
        // giving path a='b and value c.
        int pos = val.lastIndexOf("=" + quoteChar, val.length() - 3);
        if (pos < 0) {
            throw new WFServiceException("Error const path[2],path shoudle be [xpath='value'] or [xpath=\"value\"]  . path=:" + val);
        }
        String xpath = val.substring(0, pos);
        // Skips the equals sign and the opening quote, and drops the closing quote.
        String ndvalue = val.substring(pos + 2, val.length() - 1);
        try {
            return (Element) XML.createNodeForPathWithValue(ownerDocument, xpath, ndvalue);
        } catch (Exception e) {
            // Any failure while building the node is wrapped with the path and value it was given.
            throw new WFServiceException(e, "xml exception.xpath=" + xpath + " nodevalue=" + ndvalue);
        }
    }

    /**
     * Sample run that prints the element built for an empty value and for a non-empty value.
     */
    public static void main(String[] arg) throws WFServiceException {
        System.setProperty("EOS_HOME", "f:/example/eosserver");
        Node nd = ConstValueNodeUtil.getConstValueNode(XML.getSystemEmptyDom(), "ABC/DEF=''");
        System.out.println("Test1:" + XML.node2String(nd));
        nd = ConstValueNodeUtil.getConstValueNode(XML.getSystemEmptyDom(), "ABC/DEF=\"123\"");
        System.out.println("Test1:" + XML.node2String(nd));
    }
}
