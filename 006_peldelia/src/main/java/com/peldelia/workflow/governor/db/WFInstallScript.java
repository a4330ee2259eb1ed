/*
 * Installs database objects for a supported database type by running three classpath SQL resources
 * through one Script from ScriptFactory, in a fixed order. runScripts first checks the type
 * against the six DBTYPE constants. Then, for each of the suffixes _model, _data and _biz, it
 * looks up the resource name in sqlscripts.xml and hands the opened stream to the same Script
 * along with a shared InvokeResult. Each stream is closed before the next step starts.
 */
package com.peldelia.workflow.governor.db;

import com.allavan.system.utility.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WFInstallScript {
    /**
     * Dotted package that is turned into the classpath folder holding sqlscripts.xml and every
     * script it names, so changing it moves every lookup.
     */
    public static String basePackage = "com.peldelia.workflow.governor.dbscripts";
    public static String DBTYPE_ORACLE   = "Oracle";
    public static String DBTYPE_DB2      = "DB2 UDB";
    public static String DBTYPE_SYBASE   = "Sybase";
    public static String DBTYPE_MSSQL    = "SQL Server";
    public static String DBTYPE_INFORMIX = "Informix";
    public static String DBTYPE_MYSQL    = "MySql";

    /**
     * Returns the InvokeResult that all three runs fill; an unsupported type throws before any
     * resource is opened.
     */
    public static InvokeResult runScripts(String dbType, Connection conn) throws UnSupportDBScriptException {
        InvokeResult ir = new InvokeResult();
        if (isValidDB(dbType)) {
            Script sp = ScriptFactory.getScript(dbType);
            InputStream scriptInputStream = null;
            try {
                // The three steps run in this order; an exception from one run propagates after
                // its stream is closed, so the later steps do not run.
                scriptInputStream = getScriptFileInputStream(dbType, "_model");
                sp.run(scriptInputStream, conn, ir);
            } finally {
                if (scriptInputStream != null) {
                    try {
                        // An IOException from close is swallowed, which leaves ir and any
                        // exception from run as the outcome.
                        scriptInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            try {
                scriptInputStream = getScriptFileInputStream(dbType, "_data");
                sp.run(scriptInputStream, conn, ir);
            } finally {
                if (scriptInputStream != null) {
                    try {
                        scriptInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            try {
                scriptInputStream = getScriptFileInputStream(dbType, "_biz");
                sp.run(scriptInputStream, conn, ir);
            } finally {
                if (scriptInputStream != null) {
                    try {
                        scriptInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            return ir;
        } else {
            throw new UnSupportDBScriptException("The type of " + dbType + " database is unsupport");
        }
    }

    private static boolean isValidDB(String dbType) {
        // Comparison ignores case, so "oracle" or "mysql" pass; a null dbType matches none of the
        // constants and is rejected.
        if (DBTYPE_ORACLE.equalsIgnoreCase(dbType) || DBTYPE_DB2.equalsIgnoreCase(dbType) || DBTYPE_SYBASE.equalsIgnoreCase(dbType)
                || DBTYPE_MSSQL.equalsIgnoreCase(dbType) || DBTYPE_INFORMIX.equalsIgnoreCase(dbType) || DBTYPE_MYSQL.equalsIgnoreCase(dbType)) {
            return true;
        }
        return false;
    }

    /**
     * Finds the first element under the root of sqlscripts.xml whose "dbType" attribute equals
     * dbType, without regard to case. It then opens the resource named by the "name" attribute
     * of its "script"+attributeName child. Returns null when no element matches.
     */
    private static InputStream getScriptFileInputStream(String dbType, String attributeName){
        InputStream stream = WFInstallScript.class.getClassLoader().getResourceAsStream(getResourceString("sqlscripts.xml"));
        Document sqlScriptDoc = XmlUtil.parseStream(stream);
        // Only direct children of the root are examined, in document order, and the first element
        // with a matching dbType wins.
        NodeList nl = sqlScriptDoc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node childNode = nl.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if (nl.item(i).getNodeName().equals("group")) {
                }
                // The cast is reached only for element nodes, as checked above.
                Element item = (Element) nl.item(i);
                
                String dbTypeAttr = item.getAttribute("dbType");
                // Matching ignores case, the same rule isValidDB uses, so a type that passed
                // validation needs an entry here under any casing.
                if (dbType.equalsIgnoreCase(dbTypeAttr)) {
                    Element element = XmlUtil.getElement(item, "script" + attributeName);
                    String suffix = element.getAttribute("name");
                    // The name attribute is joined to the basePackage folder in the same way as
                    // sqlscripts.xml.
                    return WFInstallScript.class.getClassLoader().getResourceAsStream(getResourceString(suffix));
                }
            }
        }
        return null;
    }

    /**
     * Turns basePackage into a classpath folder. For example, "sqlscripts.xml" becomes
     * "com/peldelia/workflow/governor/dbscripts/sqlscripts.xml".
     */
    private static String getResourceString(String suffix) {
        return basePackage.replace(".", "/") + "/" + suffix;
    }
}
