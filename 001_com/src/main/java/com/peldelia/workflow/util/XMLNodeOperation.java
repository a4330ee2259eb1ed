package com.peldelia.workflow.util;

import org.w3c.dom.Node;

/**
 * <b>XMLNodeOperation</b>
 * 对于XML Document的具体操作接口
 * 
 */
public interface XMLNodeOperation {

	/**
	 * 对于XML节点的处理动作
	 * @param root Node 要处理的节点
	 */
	public void disposeNode(Node root);
}
