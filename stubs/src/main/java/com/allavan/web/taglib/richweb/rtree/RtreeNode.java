/* Stand-in for the hosting application platform: the tree-node tag of its rich-web tag library. */
package com.allavan.web.taglib.richweb.rtree;

import javax.servlet.jsp.tagext.BodyTagSupport;

public class RtreeNode extends BodyTagSupport {

	private String nodeType;

	/** tag attribute: the type of the node */
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeType() {
		return nodeType;
	}
}
