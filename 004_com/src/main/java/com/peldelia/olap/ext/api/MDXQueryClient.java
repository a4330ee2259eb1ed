/*
 * Runs MDX queries held in a configuration. It looks up an MDXQuery, fills its parameters from a
 * string context map, then parses and executes it on a cached engine's connection and passes the
 * Result to a result handler. Any failure becomes an MDXQueryException, whose error code and
 * localized message come from matching messages along the cause chain against known dimension
 * markers. That exception goes to the same handler's handleException, so executeQuery returns
 * whatever the handler builds instead of throwing. The context keys "locale" and "_resultHandle"
 * choose the message language and the default handler.
 */
package com.peldelia.olap.ext.api;

import com.allavan.common.connection.DataSourceHelper;
import com.allavan.system.log.LogFactory;
import com.allavan.system.logging.Logger;
import com.allavan.system.utility.StringUtil;
import com.peldelia.ext.system.utility.international.ResourceMessageUtil;
import com.peldelia.olap.ext.adapter.DefaultResultHandler;
import com.peldelia.olap.ext.adapter.DefaultRs2XmlHandler;
import com.peldelia.olap.ext.config.MDXQueryConfigResolver;
import com.peldelia.olap.ext.config.spi.IConfigPathLocator;
import com.peldelia.olap.ext.config.spi.IOLAPResultHandler;
import com.peldelia.olap.ext.model.MDXQuery;
import com.peldelia.olap.ext.model.MDXQueryException;
import com.peldelia.olap.ext.model.Parameter;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import mondrian.olap.Connection;
import mondrian.olap.Query;
import mondrian.olap.Result;

/**
 * query MDX
 * 
 *
 */
public class MDXQueryClient {

	private static Logger logger = LogFactory.getLogger(MDXQueryClient.class);

	/**
	 * Built once per client from the configuration path; it supplies both named queries and data
	 * source beans.
	 */
	private MDXQueryConfigResolver resolver = null;

	public MDXQueryClient(IConfigPathLocator locator) {
		resolver = new MDXQueryConfigResolver(locator.locate());
	}
	
	public MDXQueryClient(String mdxConfigPath) {
		resolver = new MDXQueryConfigResolver(mdxConfigPath);
	}

	public MDXQueryConfigResolver getNameingQueryResolver() {
		return resolver;
	}

	/**
	 * When the helper has no data source, a DataSource bean named dsName is taken from the MDX
	 * configuration.
	 */
	public DataSource getDataSource(String dsName) {
		// 如果是在服务中，则使用服务的数据源
		DataSource ds = DataSourceHelper.getDataSource();
		if (ds == null) {
			ds = resolver.getBean(dsName, DataSource.class);
		}
		return ds;
	}
	
	/**
	 * @param ctx
	 * @param namingQueryID
	 * @return
	 */
	public Object executeQuery(Map<String, String> ctx,String namingQueryID) {
		// Looks the named query up in the resolver and runs it through the overload below.
		MDXQuery mdx = resolver.locateMDXQuery(namingQueryID);
		return executeQuery(ctx, mdx);
	}
	
	/**
	 * 执行命名查询
	 * 
	 * @param ctx
	 * @param mdx
	 * @return
	 */
	public Object executeQuery(Map<String, String> ctx,
			MDXQuery mdx) {

		// The locale text is split at the first underscore: "zh_CN" gives language "zh" and
		// country "CN", "en" gives a language only, and a missing or blank value keeps the JVM
		// default. ctx must not be null, since it is read here.
		String localeStr = ctx.get("locale");
		Locale locale = Locale.getDefault();
		if (localeStr != null && localeStr.trim().length() > 0) {
			int pos = localeStr.indexOf("_");
			if (pos != -1) {
				String lang = localeStr.substring(0, pos);
				String country = localeStr.substring(pos + 1);
				locale = new Locale(lang, country);
			} else {
				locale = new Locale(localeStr);
			}
		}
		// Engines are cached per schema and data source, so queries with the same settings reuse
		// one engine.
		IOLAPEngine engine = OLAPEngineFactory.getCachedOLAPEngine(mdx);
		Connection conn = null;
		IOLAPResultHandler handle = mdx.getResultHandler();
		String handleName = ctx.get("_resultHandle");
		// A handler configured on the query wins. Otherwise only the exact class name of
		// DefaultResultHandler in _resultHandle yields OLAPResult objects; any other value, or
		// none, yields the XML string handler.
		if (handle == null) {
			if ((null != handleName)
				&& (DefaultResultHandler.class.getName().equals(handleName))) {
			    handle = new DefaultResultHandler();
			} else {
			    handle = new DefaultRs2XmlHandler();
			}
		}
		try {
			conn = engine.getConnection();
			if (ctx != null) {
				// Each context value is copied into the query parameter with the same key; keys
				// with no matching parameter are ignored.
				Set<String> set = ctx.keySet();
				for (String key : set) {
					Parameter param = (Parameter) mdx.getParametersMap().get(key);
					if (param != null) {
						param.setValue(String.valueOf(ctx.get(key)));
					}
				}
			}
			// Bind-schema parameters are set on the Query object after parsing.
			List<Parameter> params = mdx.getBindSchemaParameters();
			String contant = mdx.getRealContant();

			Query query = conn.parseQuery(contant);
			for (Parameter parameter : params) {
				String key = parameter.getKey();
				Object value = parameter.getValue();
				query.setParameter(key, value);
			}
			logger.info("MDX Query:" + contant);

			Result result = conn.execute(query);

			return handle.handle(result, mdx.getRealCaption());
		} catch (Throwable e) {
			logger.error(e);
			MDXQueryException mdxException = createMDXQueryException(e,locale);
			return handle.handleException(mdxException);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Walks the cause chain and keeps the first message that maps to an error code. At most 11
	 * messages are tried, the original and up to ten causes, and the walk stops early at a cause
	 * with no message. If none matches, the result comes from the last message tried and has no
	 * error code.
	 */
	private MDXQueryException createMDXQueryException(Throwable e, Locale locale) {

		MDXQueryException me = null;

		String errMsg = e.getMessage();
		boolean foundRealCause = false;
		int count = 0;
		while (!foundRealCause && count <= 10){
			me = createMDXQueryExceptionFromMessage(errMsg,locale);
			if (me.getErrorCode() != null){
				foundRealCause = true;
				continue;
			}
			count++;
			Throwable e2 = e.getCause();
			if (e2 == null){
				break;
			}
			e = e2;
			errMsg = e2.getMessage();
			if (errMsg == null){
				break;
			}
		}
		
		return me;
	}
	
	/**
	 * Branches are tested in order, and the first whose marker appears before " not found in cube
	 * " wins, so a message naming both [Time] and [Participant] is reported as a time error. Text
	 * between the first two single quotes fills the localized message; for [Time] and
	 * [Participant] only the part after the last dot is kept, so '[Participant].[abc]' gives
	 * "[abc]". A message matching no branch keeps its text and gets no error code.
	 */
	private MDXQueryException createMDXQueryExceptionFromMessage(String message, Locale locale) {
		MDXQueryException me = new MDXQueryException();
		if (message == null){
			me.setErrorMessage(message);
		} else if (message.indexOf("[Time]") != -1 && message.indexOf(" not found in cube ") > message.indexOf("[Time]")){
			me.setErrorCode("TIME_DIM_OUT_OF_RANGE");
			String errmsg = ResourceMessageUtil.getExceptionResourceMessage("TIME_DIM_OUT_OF_RANGE", locale); 
			int pos1 = message.indexOf("'");
			int pos2 = -1;
			if (pos1 >= -1){
				pos2 = message.indexOf("'", pos1+1);
				if (pos2 > pos1){
					String target = message.substring(pos1+1, pos2);
					int pos3 = target.lastIndexOf(".");
					if (pos3 > 0){
						target = target.substring(pos3 + 1);
					}
					errmsg = StringUtil.format(errmsg, new String[]{target});
				}
			}
			me.setErrorMessage(errmsg);
		} else if (message.indexOf("[Participant]") != -1 && message.indexOf(" not found in cube ") > message.indexOf("[Participant]")){
			me.setErrorCode("PARTICIPANT_NOT_FOUND");
			String errmsg = ResourceMessageUtil.getExceptionResourceMessage("PARTICIPANT_NOT_FOUND", locale); 
			int pos1 = message.indexOf("'");
			int pos2 = -1;
			if (pos1 >= -1){
				pos2 = message.indexOf("'", pos1+1);
				if (pos2 > pos1){
					String target = message.substring(pos1+1, pos2);
					int pos3 = target.lastIndexOf(".");
					if (pos3 > 0){
						target = target.substring(pos3 + 1);
					}
					errmsg = StringUtil.format(errmsg, new String[]{target});
				}
			}
			me.setErrorMessage(errmsg);
		} else if (message.indexOf("[Activity].[ProcessDef]") != -1 && message.indexOf(" not found in cube ") > message.indexOf("[Activity].[ProcessDef]")){
			me.setErrorCode("PROCESSDEF_NOT_FOUND_IN_DIM_ACT");
			String errmsg = ResourceMessageUtil.getExceptionResourceMessage("PROCESSDEF_NOT_FOUND_IN_DIM_ACT", locale); 
			int pos1 = message.indexOf("'");
			int pos2 = -1;
			if (pos1 >= -1){
				pos2 = message.indexOf("'", pos1+1);
				if (pos2 > pos1){
					String target = message.substring(pos1+1, pos2);
					// Activity members are cut after the last "]." instead, so
					// '[Activity].[ProcAct].[a.b]' gives "[a.b]", where cutting at the last dot
					// would give "b]".
					int pos3 = target.lastIndexOf("].");
					if (pos3 > 0){
						target = target.substring(pos3 + 2);
					}
					errmsg = StringUtil.format(errmsg, new String[]{target});
				}
			}
			me.setErrorMessage(errmsg);
		} else if (message.indexOf("[Activity].[ProcVersion]") != -1 && message.indexOf(" not found in cube ") > message.indexOf("[Activity].[ProcVersion]")){
			me.setErrorCode("VERSIONID_NOT_FOUND_IN_DIM_ACT");
			String errmsg = ResourceMessageUtil.getExceptionResourceMessage("VERSIONID_NOT_FOUND_IN_DIM_ACT", locale); 
			int pos1 = message.indexOf("'");
			int pos2 = -1;
			if (pos1 >= -1){
				pos2 = message.indexOf("'", pos1+1);
				if (pos2 > pos1){
					String target = message.substring(pos1+1, pos2);
					int pos3 = target.lastIndexOf("].");
					if (pos3 > 0){
						target = target.substring(pos3 + 2);
					}
					errmsg = StringUtil.format(errmsg, new String[]{target});
				}
			}
			me.setErrorMessage(errmsg);
		} else if (message.indexOf("[Activity].[ProcAct]") != -1 && message.indexOf(" not found in cube ") > message.indexOf("[Activity].[ProcAct]")){
			me.setErrorCode("ACT_NOT_FOUND_IN_DIM_ACT");
			String errmsg = ResourceMessageUtil.getExceptionResourceMessage("ACT_NOT_FOUND_IN_DIM_ACT", locale); 
			int pos1 = message.indexOf("'");
			int pos2 = -1;
			if (pos1 >= -1){
				pos2 = message.indexOf("'", pos1+1);
				if (pos2 > pos1){
					String target = message.substring(pos1+1, pos2);
					int pos3 = target.lastIndexOf("].");
					if (pos3 > 0){
						target = target.substring(pos3 + 2);
					}
					errmsg = StringUtil.format(errmsg, new String[]{target});
				}
			}
			me.setErrorMessage(errmsg);
		} else if (message.indexOf("[Process].[ProcessCatalog]") != -1 && message.indexOf(" not found in cube ") > message.indexOf("[Process].[ProcessCatalog]")){
			String target = "";
			int pos1 = message.indexOf("'");
			int pos2 = -1;
			if (pos1 >= -1){
				pos2 = message.indexOf("'", pos1+1);
				if (pos2 > pos1){
					target = message.substring(pos1+1, pos2);
					int pos3 = target.lastIndexOf("].");
					if (pos3 > 0){
						target = target.substring(pos3 + 2);
					}
				}
			}
			String errmsg = "";
			// The target is tested by the three checks in this order. If none matches, the error
			// code stays null and the message is empty text, so createMDXQueryException moves on
			// to the next cause.
			if (isCatalogIDFromProcessID(target)){
				me.setErrorCode("CATALOG_NOT_FOUND");
				errmsg = ResourceMessageUtil.getExceptionResourceMessage("CATALOG_NOT_FOUND", locale); 
			} else if (isProcessDefNameFromProcessID(target)){
				me.setErrorCode("PROCESSDEFNAME_NOT_FOUND");
				errmsg = ResourceMessageUtil.getExceptionResourceMessage("PROCESSDEFNAME_NOT_FOUND", locale); 
			} else if (isProcessDefIDFromProcessID(target)){
				me.setErrorCode("PROCESSDEFID_NOT_FOUND");
				errmsg = ResourceMessageUtil.getExceptionResourceMessage("PROCESSDEFID_NOT_FOUND", locale); 
			}
			errmsg = StringUtil.format(errmsg, new String[]{target});
			me.setErrorMessage(errmsg);
		} else {
			me.setErrorMessage(message);
		}
			
		return me;
	}
	
	/**
	 * After one pair of surrounding brackets is removed, "-1" and "_root" count as catalogs, as
	 * does any 36-character string with exactly four hyphens, the shape of a textual UUID.
	 */
	private static boolean isCatalogIDFromProcessID(String str){
		  if(str == null){
			return false; 
		  }
		  if(str.startsWith("[") && str.endsWith("]")){
			  str = str.substring(1, str.length()-1);
		  }
		  if(str.equals("-1") || str.equals("_root")){
			  return true;
		  }
		  if (str.length() != 36){
			  return false;
		  }
		  int cnt = 0;
		  for (char ch : str.toCharArray()){
			  if (ch == '-'){
				  cnt++;
			  }
		  }
		  if (cnt == 4){
			  return true;
		  }
		  return false;
		} 

	/**
	 * True for any text other than the two sentinels that Integer.parseInt rejects, such as
	 * "[abc]"; numbers outside int range, like "99999999999", also land here.
	 */
	private static boolean isProcessDefNameFromProcessID(String str){
		  if(str == null){
			return false; 
		  }
		  if(str.startsWith("[") && str.endsWith("]")){
			  str = str.substring(1, str.length()-1);
		  }
		  if(str.equals("-1") || str.equals("_root")){
			  return false;
		  }
		  try {
			  Integer.parseInt(str);
		  } catch (Exception e){
			  return true;
		  }
		  return false;
		} 
	
	/**
	 * True only for text other than the two sentinels that parses as an int, such as "[42]".
	 */
	private static boolean isProcessDefIDFromProcessID(String str){
		  if(str == null){
			return false; 
		  }
		  if(str.startsWith("[") && str.endsWith("]")){
			  str = str.substring(1, str.length()-1);
		  }
		  if(str.equals("-1") || str.equals("_root")){
			  return false;
		  }
		  try {
			  Integer.parseInt(str);
		  } catch (Exception e){
			  return false;
		  }
		  return true;
	}	

	/**
	 * Flushes Mondrian's cached measure data for every cached engine; the engines themselves stay
	 * cached.
	 */
	public void clearCache(){
	    OLAPEngineFactory.clearCache();
	}
	
}
