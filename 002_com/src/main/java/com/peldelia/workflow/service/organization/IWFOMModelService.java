package com.peldelia.workflow.service.organization;

import com.peldelia.workflow.api.WFOMException;

/**
 * 组织模型服务接口.
 */
public interface IWFOMModelService {

	/**
	 * 导出组织结构的XML格式.
	 *
	 * @return String XML格式的组织结构树.
	 * @throws WFOMException
	 */
	String outputOMXMLString() throws WFOMException;

	/**
	 * 根据参与者类型ID和代码，组装整个部门到参与者的层次结构.
	 *
	 * @param participantId
	 *            参与者ID
	 * @param participantType
	 *            参与者类型1：部门，2：岗位，3：用户
	 * @return String 一个组织对象（组织类型编码，组织ID，组织名称，组织显示名称）相关连的结构，这个结构是由（组织类型编码，组织ID，组织名称，组织显示名称）组成的字符串，
	 *         它们要按照下面的顺序依次在一行显示如：c,1,aa,bbpart，这代表类型为C的1,aa,
	 *         bb对象存在，其中aa代表该对象的名称，bb代表显示名称。
	 *         如果返回c,1,aa,bb||c,2,cc,dd||p,1,ee,ff||u,3,qq,pp，这表示C
	 *         ,1和c,2是同一级别，以此类推.有时，同一级别的数据可能不只是同一类型
	 *         ，比如c,1和c,2是同一级别，但是p,1和u,3也是同一级别
	 *         ，但是c,1与p,1就绝不会是同一级别。 如果参与者类型错误，或是属性过多都有报错信息返回.
	 * @throws WFOMException
	 */
	String getParticipantNode(String participantId, String participantType) throws WFOMException;

}
