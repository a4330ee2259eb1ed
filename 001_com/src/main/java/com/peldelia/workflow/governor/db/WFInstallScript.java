/*
 * Installs the workflow database tables for one of six supported database types. runScripts checks
 * the type and takes a matching Script from ScriptFactory. It then runs the "_model" script
 * followed by the "_data" script on the same connection, collecting statement failures in a single
 * InvokeResult that it returns. Each script file is found through the classpath resource
 * sqlscripts.xml, whose entries map a dbType attribute to script file names under basePackage.
 */
package com.peldelia.workflow.governor.db;

import com.allavan.system.utility.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WFInstallScript {

	
	/**
	 * Package of the script resources, converted to a slash path when script file names are
	 * resolved.
	 */
	public static String basePackage = "com.peldelia.workflow.governor.dbscripts";
	
	/**
	 * Exact names accepted by isValidDB and compared with the dbType attributes in sqlscripts.xml
	 * and with the names ScriptFactory matches.
	 */
	public static String DBTYPE_ORACLE = "Oracle";
	
	public static String DBTYPE_DB2 = "DB2 UDB";
	
	public static String DBTYPE_SYBASE = "Sybase";
	
	public static String DBTYPE_MSSQL = "SQL Server";
	
	public static String DBTYPE_INFORMIX = "Informix";
	
	public static String DBTYPE_MYSQL = "MySql";
	
	
	
	public static InvokeResult runScripts(String dbType,Connection conn) throws UnSupportDBScriptException{
			InvokeResult ir = new InvokeResult();
			InputStream scriptInputStream = null;
			if(isValidDB(dbType)){				
				Script sp = ScriptFactory.getScript(dbType);
				try{
					
					// The model script runs and its stream is closed before the data script is
					// opened. Both runs reuse the same Script and InvokeResult.
					scriptInputStream = getScriptFileInputStream(dbType,"_model");
					sp.run(scriptInputStream, conn, ir);
				}finally{
					if(scriptInputStream!=null)
						try {
							scriptInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
				try{
					scriptInputStream = getScriptFileInputStream(dbType,"_data");
					sp.run(scriptInputStream, conn, ir);
				}finally{
					if(scriptInputStream!=null)
						try {
							scriptInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
				return ir;
			}else{
				throw new UnSupportDBScriptException("The type of "+dbType+" database is unsupport");
			}
	}
	
	
	/**
	 * Matches the name exactly, without trimming, so " Oracle" is rejected with
	 * UnSupportDBScriptException even though ScriptFactory would accept it after trimming.
	 */
	private static boolean isValidDB(String dbType){
		if(DBTYPE_ORACLE.equals(dbType)||DBTYPE_DB2.equals(dbType)||
				DBTYPE_SYBASE.equals(dbType)||DBTYPE_MSSQL.equals(dbType)||DBTYPE_INFORMIX.equals(dbType)||
				DBTYPE_MYSQL.equals(dbType)
					)
			return true;
		
		return false;
	}



	
	
	
	
	private static InputStream getScriptFileInputStream(String dbType,String attributeName){
		
		// sqlscripts.xml is loaded and parsed again on every call.
		InputStream stream = WFInstallScript.class.getClassLoader().getResourceAsStream("com/peldelia/workflow/governor/dbscripts/sqlscripts.xml");
		Document sqlScriptDoc = XmlUtil.parseStream(stream);
		NodeList nl = sqlScriptDoc.getDocumentElement().getChildNodes();
		// Only element children of the root are checked, and the first whose dbType attribute
		// equals dbType exactly is used. Its child element named "script" plus attributeName, for
		// example script_model, gives the file name in its name attribute. Returns null when no
		// entry matches.
		for(int i=0;i<nl.getLength();i++){
			if(nl.item(i).getNodeType()==Element.ELEMENT_NODE){
				if(nl.item(i).getNodeName().equals("group")){
				}
				Element item = (Element)nl.item(i);
				String dbTypeAttr = item.getAttribute("dbType");
				if(dbType.equals(dbTypeAttr)){
					Element element = XmlUtil.getElement(item, "script"+attributeName);
					String suffix = element.getAttribute("name");
					return WFInstallScript.class.getClassLoader().getResourceAsStream(getResourceString(suffix));
				}
			}
		}
		return null;
	}
	
	private static String getResourceString(String suffix){
		// A name such as "ora_model.sql" becomes
		// "com/peldelia/workflow/governor/dbscripts/ora_model.sql".
		return basePackage.replace(".", "/")+"/"+suffix;
	}
	
}
