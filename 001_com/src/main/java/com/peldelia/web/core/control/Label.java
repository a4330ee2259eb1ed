/*
 * Renders a label's value as HTML text. The value can be formatted through FormatUtil, is
 * HTML-filtered when the filter attribute is "true", and is cut to maxOutLen characters plus an
 * ellipsis.
 */
package com.peldelia.web.core.control;

import com.allavan.web.taglib.util.StringUtil;
import com.peldelia.web.core.control.util.FormatException;
import com.peldelia.web.core.control.util.FormatUtil;

public class Label extends WebComponent {
	private static final long serialVersionUID = 8982273434675553070L;

	public Label() {
		super();
		setType("label");
	}
	
	public String toHtml() throws Exception
	{
		String retstr = null;
		Object vo = getValue();

		// A default value is returned as is, skipping the format, filter and length rules. With
		// neither a value nor a default, a non-breaking space is returned.
		if (vo == null && getDefaultValue() == null) return "&nbsp;";
		else if (vo == null && getDefaultValue() != null) return getDefaultValue();
		
		String format =getAttribute("format");
		String srcFormat = getAttribute("srcFormat");
		if (format != null && format.length() >0)
		{
			try {
				if (srcFormat == null)
					retstr = FormatUtil.format(vo, format);
				else
					retstr = FormatUtil.format(vo, srcFormat, format);
			} catch (FormatException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
		// Without a format, or when formatting yields null, the plain toString is used.
		if (retstr == null) retstr = vo.toString();
		/*
		 * ---------------- 处理 filter 属性 --------------------
		 */
		String s_filter = null;
		boolean b_filter = false;
		s_filter = getAttribute("filter");
		if (s_filter != null)
			b_filter = Boolean.parseBoolean(s_filter);

		if (b_filter)
			retstr = StringUtil.htmlFilter( retstr );
		/*
		 * --------------- 处理 maxOutLen 属性 ---------------------
		 */
		int maxlen = -1;
		String s_maxOutLen = getAttribute("maxOutLen");
		if (s_maxOutLen != null)
			maxlen = Integer.parseInt( s_maxOutLen );
		
		// Example: "abcdef" with maxOutLen 3 becomes "abc...". An empty result returns "" instead.
		if ( ( retstr != null ) && ( retstr.length() != 0 ))
		{
			if ( ( maxlen != -1 ) && ( retstr.length() > maxlen ) )
				retstr = retstr.substring( 0, maxlen ) + "...";
		}
		else return "";
		return retstr;

	}

}
