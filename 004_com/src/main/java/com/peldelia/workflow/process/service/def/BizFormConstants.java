/*
 * Defines one shared string constant for business-form extension nodes.
 */
package com.peldelia.workflow.process.service.def;

public class BizFormConstants {
	public static final String EXTEND_NODES_BIZFORM="biz-form";
}
