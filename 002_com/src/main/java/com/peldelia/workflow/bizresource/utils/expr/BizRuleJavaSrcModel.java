/*
 * Holds one generated Java source unit as three strings: the source text, its package and its
 * class name, set through the constructor or setters.
 */
package com.peldelia.workflow.bizresource.utils.expr;

public class BizRuleJavaSrcModel {

	// 源码内容
	private String srcContent; // generated src content

	// 源码包名
	private String srcPackage;

	// 文件单元名称
	private String srcClassName; // this file name

	public BizRuleJavaSrcModel() {
		super();
	}

	/**
	 * The parameter order is package, class name, content, which differs from the field order;
	 * callers must pass them in this order.
	 */
	public BizRuleJavaSrcModel(String pkg, String cname, String content) {
		super();
		this.srcContent = content;
		this.srcPackage = pkg;
		this.srcClassName = cname;
	}

	public String getSrcClassName() {
		return srcClassName;
	}

	public void setSrcClassName(String srcClassName) {
		this.srcClassName = srcClassName;
	}

	public String getSrcContent() {
		return srcContent;
	}

	public void setSrcContent(String srcContent) {
		this.srcContent = srcContent;
	}

	public String getSrcPackage() {
		return srcPackage;
	}

	public void setSrcPackage(String srcPackage) {
		this.srcPackage = srcPackage;
	}
}
