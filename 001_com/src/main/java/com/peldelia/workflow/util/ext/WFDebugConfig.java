package com.peldelia.workflow.util.ext;

/**
 * 工作流中使用的Debug开关。使用条件编译。
 */
public class WFDebugConfig {

	/**
	 * Debug开关：工作流引擎，所有方法的调试信息都要输出到控制台上
	 */
	public static final boolean DEBUG_MODE = false;
	/**
	 * Debug开关：是否输出treecache的调试信息
	 */
	public static final boolean DEBUG_TREECACHE = false;
}
