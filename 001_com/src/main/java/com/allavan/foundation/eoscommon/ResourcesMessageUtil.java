/*
 * Looks up exception and internationalised message texts by key and can fill in placeholders. Each
 * family of lookups has four overloads. The locale comes either from the current data context or
 * from a locale string converted by CommonUtil.string2Locale. When a params array is given, the
 * looked-up text is passed through StringUtil.format; a null array returns the raw text unchanged.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.utility.StringUtil;
import com.peldelia.ext.system.utility.international.ResourceMessageUtil;

@Bizlet("异常和国际化资源类")
public class ResourcesMessageUtil {

	@Bizlet(value = "根据key获取异常资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key")})
	public static String getExceptionResourceMessage(String key){
		// Uses the locale of the current data context, so the result depends on that context
		// rather than on any argument.
		return ResourceMessageUtil.getExceptionResourceMessage(key, DataContextManager.current().getCurrentLocale());
	}
	
	@Bizlet(value = "根据locale和key获取异常资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key"),
			@BizletParam(index = 1, type = ParamType.CONSTANT, paramAlias = "locale")})
	public static String getExceptionResourceMessage(String key,String locale){
		// The locale string is converted before the lookup, so the formats it accepts are whatever
		// CommonUtil.string2Locale parses.
		return ResourceMessageUtil.getExceptionResourceMessage(key, CommonUtil.string2Locale(locale));
	}
	
	@Bizlet(value = "根据key获取异常资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key"),
			@BizletParam(index = 1, type = ParamType.VARIABLE, paramAlias = "params")})
	public static String getExceptionResourceMessage(String key,Object[] params){
		String msg = ResourceMessageUtil.getExceptionResourceMessage(key, DataContextManager.current().getCurrentLocale());
		// A null params array skips formatting, so placeholders stay in the text as written. An
		// empty array is not null and still goes through StringUtil.format.
		if(params==null)
			return msg;
  
		return StringUtil.format(msg, params);
	}
	
	@Bizlet(value = "根据locale和key获取异常资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key"),
			@BizletParam(index = 1, type = ParamType.CONSTANT, paramAlias = "locale"),
			@BizletParam(index = 1, type = ParamType.VARIABLE, paramAlias = "params")})
	public static String getExceptionResourceMessage(String key,String locale,Object[] params){
		// Follows the same two steps as the context-locale variant: look up with the converted
		// locale first, then format only when params is non-null.
		String msg = ResourceMessageUtil.getExceptionResourceMessage(key, CommonUtil.string2Locale(locale));
		if(params==null)
			return msg;
		return StringUtil.format(msg, params);
	}
	
	@Bizlet(value = "根据key获取国际化资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key")})
	public static String getI18nResourceMessage(String key){
		return ResourceMessageUtil.getI18nResourceMessage(key, DataContextManager.current().getCurrentLocale());
	}
	
	@Bizlet(value = "根据locale和key获取国际化资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key"),
			@BizletParam(index = 1, type = ParamType.CONSTANT, paramAlias = "locale")})
	public static String getI18nResourceMessage(String key,String locale){
		// Mirrors the exception variant but calls getI18nResourceMessage, so the key is resolved
		// among internationalised texts rather than exception texts.
		return ResourceMessageUtil.getI18nResourceMessage(key, CommonUtil.string2Locale(locale));	
	}
	
	@Bizlet(value = "根据key获取国际化资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key"),
			@BizletParam(index = 1, type = ParamType.VARIABLE, paramAlias = "params")})
	public static String getI18nResourceMessage(String key,Object[] params){
		String msg = ResourceMessageUtil.getI18nResourceMessage(key, DataContextManager.current().getCurrentLocale());
		// Null params returns the looked-up text as it is; otherwise that text is used as the
		// pattern that params fill.
		if(params==null)
			return msg;
		return StringUtil.format(msg, params);
	}
	
	@Bizlet(value = "根据locale和key获取国际化资源信息", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, paramAlias = "key"),
			@BizletParam(index = 1, type = ParamType.CONSTANT, paramAlias = "locale"),
			@BizletParam(index = 1, type = ParamType.VARIABLE, paramAlias = "params")})
	public static String getI18nResourceMessage(String key,String locale,Object[] params){
		String msg = ResourceMessageUtil.getI18nResourceMessage(key, CommonUtil.string2Locale(locale));
		if(params==null)
			return msg;
		return StringUtil.format(msg, params);
	}

}
