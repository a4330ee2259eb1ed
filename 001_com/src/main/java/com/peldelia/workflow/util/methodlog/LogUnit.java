package com.peldelia.workflow.util.methodlog;

import com.peldelia.workflow.util.StringUtil;

import java.util.Date;
import java.util.StringTokenizer;

public class LogUnit {
	String prefix;
	
	String className;
	
	String method;
	
	String param;
	
	long beginTime;
	
	long endTime;
	
	public LogUnit() {
	}

	public LogUnit(String prefix, String cls, String method ,String param) {
		this.prefix = prefix;
		this.className = cls;
		this.method = method;
		this.param = param;
		// The start time is taken when the object is built. endTime stays 0 until it is set.
		beginTime = new Date().getTime();
	}
	
	/**
	 * Fields are joined with '#' and written as name=value, which is the format setFromString
	 * reads back.
	 */
	public String changeToString(){
		return 
		"prefix="+prefix+"#"+
		"class="+className+"#"+
		"method="+method+"#"+
		"begin="+beginTime+"#"+
		"end="+endTime+"#"+
		"param="+param;
	}
	
	/**
	 * 从changeToString()生成的字符串中解析各字段。
	 * @param s
	 */
	public void setFromString(String s){
		// Values that contain '#' will be split apart, and a token without '=' makes substring
		// throw.
		StringTokenizer st = new StringTokenizer(s, "#");
		while(st.hasMoreTokens()){
			s=st.nextToken();
			String name = s.substring(0, s.indexOf("="));
			String value = s.substring(s.indexOf("=")+1);
			
			// A field whose name or value is empty is skipped and keeps its previous value.
			if(StringUtil.isNull(name) || StringUtil.isNull(value))
				continue;
			
			if("prefix".equals(name)){
				prefix = value;
			}else if("class".equals(name)){
				className = value;
			}else if("method".equals(name)){
				method = value;
			}else if("begin".equals(name)){
				// A number that cannot be parsed leaves the old time in place instead of aborting
				// the whole parse.
				try{
					beginTime = Long.valueOf(value).longValue();
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if("end".equals(name)){
				try{
					endTime = Long.valueOf(value).longValue();
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if("param".equals(name)){
				param= value;
			}
		}
		
	}

	/**
	 * @return Returns the prefix.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix The prefix to set.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return Returns the beginTime.
	 */
	public long getBeginTime() {
		return beginTime;
	}

	/**
	 * @param beginTime The beginTime to set.
	 */
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * @return Returns the className.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className The className to set.
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return Returns the endTime.
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime The endTime to set.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return Returns the method.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method The method to set.
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return Returns the param.
	 */
	public String getParam() {
		return param;
	}

	/**
	 * @param param The param to set.
	 */
	public void setParam(String param) {
		this.param = param;
	}
	
}
