/*
 * Replaces ${key} placeholders in text with the values of matching parameters.
 */
package com.peldelia.olap.ext.config;

import com.peldelia.olap.ext.model.Parameter;

import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * 变量替换工具类
 */
public class VarReplaceUtil {
	/**
	 * 替换字符串中的自定义变量（parametersMap中取得）
	 * @param text 待替换的字符串
	 * @return 返回替换后的字符串
	 */
	public static String replace(String text,Map<String,Parameter> parametersMap){
		
		if(text==null) return text;
		// Text without any "${" is returned unchanged before the map is scanned.
		if(text.indexOf("${")==-1) return text;
		Set<String> set = parametersMap.keySet();
		for(String key : set){
			// Each key is tried as a whole placeholder; for key year and value 2011, "a${year}b"
			// becomes "a2011b". Placeholders with no matching key stay in the text.
			String newkey = "${"+key+"}";
			if(text.indexOf(newkey)!=-1){
				Parameter param = parametersMap.get(key);
				text = StringUtils.replace(text, newkey, param.getValue());
			}
		}
	
		return text;
	}
	public static void main(String[] args) {
		String text = "asdf${year}年asdfasdf";
		if(text.indexOf("${year}")!=-1){
			text = StringUtils.replace(text, "${year}", "2011");
		}
		System.out.println(text);
	}

}
