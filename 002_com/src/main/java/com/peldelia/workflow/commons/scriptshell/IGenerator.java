package com.peldelia.workflow.commons.scriptshell;

/**
 * 负责生成对应的java源码
 *
 */
public interface IGenerator {
	/**
	 * 生成源码
	 */
	public void generator();
}
