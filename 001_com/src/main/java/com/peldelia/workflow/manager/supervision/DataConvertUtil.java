/*
 * Parses a time string into a Date with a caller-given SimpleDateFormat pattern; null or blank
 * input yields null instead of an exception. main runs it with an empty string, which prints null.
 */
package com.peldelia.workflow.manager.supervision;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.peldelia.workflow.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Bizlet("数据转换器")
public class DataConvertUtil {

	public static void main(String[] args) {
		try {
			Date date = DataConvertUtil.convertToDate("", "yyyy-MM-dd hh:mm:ss");
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Bizlet(value = "时间字符串转换Date", params = {
			@BizletParam(index = 0, paramAlias = "时间字符串"),
			@BizletParam(index = 1, paramAlias = "字符串格式") })
	public static Date convertToDate(String timeString, String dateFormat) throws ParseException {
		if(StringUtil.isNullOrBlank(timeString)){
			return null;
		}
		// A new formatter per call keeps parse state from being shared between callers; a string
		// that does not match the pattern throws ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(dateFormat);
		Date dt = sdf.parse(timeString);
		return dt;
	}
}
