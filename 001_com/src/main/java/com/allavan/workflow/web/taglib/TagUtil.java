/*
 * Static helpers for tag attributes and page output. An attribute value is used literally unless
 * it starts with a single @, in which case the rest is an xpath evaluated against a root object; a
 * leading @@ yields a literal with one @ removed. getStringByXpathSupport applies that rule,
 * supplies a default for a null attribute and converts the result to text, while write prints text
 * to the page's writer.
 */
package com.allavan.workflow.web.taglib;

import com.allavan.data.xpath.XPathLocator;
import com.peldelia.workflow.commons.log.WFTraceLogger;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * <p>Title: Tag工具类</p>
 */
public class TagUtil
{
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TagUtil.class);

    /**
     * <p>Description: 写出数据</p>
     * @param pageContext
     * @param text
     * @throws JspException
     */
    public static void write(PageContext pageContext, String text)
    throws JspException
    {
        JspWriter writer = pageContext.getOut();
        try
        {
            writer.print(text);
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                logger.log(40000, e);

            }
            e.printStackTrace();
        }
    }

    /**
     * <p>Description: 因为属性值有可能是xpath表达式,所以需要使用这个方法获取字符串值</p>
     * <p>Description: 以@开头的值按xpath从rootObj中取数据，以@@开头的值去掉一个@后原样返回</p>
     * @param rootObj
     * @param attrValue
     * @return String
     * @throws JspException
     */
    public static String getStringByXpathSupport(Object rootObj,
    String attrValue)
    throws JspException
    {
        return getStringByXpathSupport(rootObj, attrValue, null);
    }

    public static String getStringByXpathSupport(Object rootObj,
    String attrValue, String defaultString)
    throws JspException
    {
        // Only a null attribute gets the default; a non-null attribute whose xpath finds nothing
        // returns null.
        if (attrValue == null)
        {
            return defaultString;
        }

        Object result = getObjectByXpathSupport(rootObj, attrValue);

        if (result != null)
        {
            // Any located object becomes its toString text, so a Long 42 becomes "42".
            return String.valueOf(result);
        }

        return null;
    }

    /**
     * @param rootObj
     * @param attrValue
     * @return
     */
    public static Object getObjectByXpathSupport(Object rootObj, String attrValue)
    {
        if (attrValue == null)
        {
            return null;
        }

        // Examples: "abc" returns "abc", "@@abc" returns "@abc", and "@/a/b" evaluates /a/b
        // against rootObj.
        if (!attrValue.startsWith("@"))
        {
            return attrValue;
        }

        attrValue = attrValue.substring(1);

        if (attrValue.startsWith("@"))
        {
            return attrValue;
        }

        return getObjectByXpath(rootObj, attrValue);
    }

    /**
     * @param rootObj
     * @param xpath
     * @return
     */
    public static Object getObjectByXpath(Object rootObj, String xpath)
    {
        // Without a root object every xpath yields null.
        if (rootObj != null)
        {
            return XPathLocator.getInstance().getValue(rootObj, xpath);
        }

        return null;
    }
}
