/*
 * Lists the known workflow database version strings and names V4.8 as the version this code
 * expects. UpGradeManagerImpl compares the stored version with it to decide whether an upgrade is
 * needed.
 */
package com.peldelia.workflow.service.upgrade;

public class WFVersionConfig {
	public final static String V10 = "V1.0";
	public final static String V20 = "V2.0";
	public final static String V30 = "V3.0";
	public final static String V40 = "V4.0";
	public final static String V41 = "V4.1";
	public final static String V42 = "V4.2";
	public final static String V43 = "V4.3";
	public final static String V44 = "V4.4";
	public final static String V45 = "V4.5";
	public final static String V46 = "V4.6";
	public final static String V47 = "V4.7";
	public final static String V48 = "V4.8";

	
	public static String getCurrentVersion(){
		return V48;
	}
}
