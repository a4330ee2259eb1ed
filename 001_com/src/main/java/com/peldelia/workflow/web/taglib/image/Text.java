/*
 * Builds a positioned text item for drawing in an image from a DOM element's attributes and the
 * text of its first child. Integer.parseInt reads fontSize, fontWidth, textHeight and textWidth,
 * so if any of them is missing or not a number the constructor throws NumberFormatException. textx
 * and texty are optional and default to 0 when empty.
 */
package com.peldelia.workflow.web.taglib.image;

import org.w3c.dom.Element;

public class Text {
	public String m_value = null;
	public int m_height = 0;
	public int m_width = 0;
	public String m_fontName = null;
	public int m_fontWidth = 0;
	public int m_fontSize = 0;
	public boolean m_isItalic = false;
	public boolean m_isUnderLine = false;
	public int m_x = 0;
	public int m_y = 0;
	
	public Text(Element ele) {	
        m_fontName = ele.getAttribute("fontName");
        m_fontSize = Integer.parseInt(ele.getAttribute("fontSize")); 
        m_fontWidth = Integer.parseInt(ele.getAttribute("fontWidth")); 
        // DOM getAttribute returns an empty string for an absent attribute, so only an explicit
        // "0" turns italic off. A missing attribute or any other value gives true, and underline
        // follows the same rule.
        m_isItalic = ("0".equals(ele.getAttribute("isItalic")))? false : true; 
        m_isUnderLine = ("0".equals(ele.getAttribute("isUnderLine")))? false : true; 
        
        m_height = Integer.parseInt(ele.getAttribute("textHeight"));
        m_width = Integer.parseInt(ele.getAttribute("textWidth"));
        
        if (ele.getFirstChild() != null) {
        	m_value = ele.getFirstChild().getNodeValue();
        	m_value = m_value.trim();
        }
        // The stored width replaces the parsed textWidth. It is the font size times the byte count
        // of the trimmed text in the platform default charset, so fontSize 12 with "ab" gives 24
        // under UTF-8. An element with no child text gets width 0.
        if (m_value != null) {
        	m_width = m_fontSize * m_value.getBytes().length;
        } else {
        	m_width = 0;
        }
        
        if (!(ele.getAttribute("textx") == null || "".equals(ele.getAttribute("textx")))) {
        	m_x = Integer.parseInt(ele.getAttribute("textx"));
        }   
        if (!(ele.getAttribute("texty") == null || "".equals(ele.getAttribute("texty")))) {
        	m_y = Integer.parseInt(ele.getAttribute("texty"));
        } 
	}
}
