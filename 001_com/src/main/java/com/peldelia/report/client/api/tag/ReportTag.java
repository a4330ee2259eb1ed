package com.peldelia.report.client.api.tag;

/**
 * 
 * 报表标签库
 * 
 */

public class ReportTag {

}
