/*
 * Exposes the OM model as an XML string and looks up one participant node by type and party id.
 */
package com.peldelia.workflow.api;

public interface IWFOMModelService {

	/**
	 * 将OMModel对象转成Xml格式字符串。
	 */
	public String outputOMXMLString() throws WFOMException;

	/**
	 * 根据类型和id，返回参与者节点
	 */
	public String getParticipantNode(String type, String partyID)  throws WFOMException ;
}
