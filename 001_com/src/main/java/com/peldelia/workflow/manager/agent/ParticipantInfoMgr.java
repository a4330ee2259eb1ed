/*
 * Looks up participants through the OM service by type and ID and returns them or their names. A
 * lookup that finds nothing throws WFServiceException instead of returning null. The leaf
 * participant type code comes from WFParticipantUtil, both for name lookups and for callers of
 * getLeafParticipantType.
 */
package com.peldelia.workflow.manager.agent;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.task.util.WFParticipantUtil;

@Bizlet("WFParticipant")
public class ParticipantInfoMgr {
	/**
	 * 根据用户ID得到用户名称的接口
	 * 
	 * @param leafTypeID
	 * @return 用户名称
	 */
	@Bizlet(value = "根据ID获得叶子节点类型的参与者名称", params = { 
			@BizletParam(index = 0, paramAlias = "叶子节点类型ID")
	})
	public String getLeafParticipantName(String leafTypeID)
			throws WFServiceException {
		IWFOMService service = ServiceFactory.getOMService();
		// The type is fixed to the leaf type, so callers supply only the ID.
		String leafType = WFParticipantUtil.getLeafParticipantType();
		WFParticipant pt = service
				.findParticipantByID(leafType, leafTypeID);

		String name = "";
		if (pt == null) {
			throw new WFServiceException("The Participant do not exist!");
		}

		name = pt.getName();
		return name;
	}
	
	@Bizlet(value = "根据ID和Type获得参与者对象", params = { 
			@BizletParam(index = 0, paramAlias = "参与者ID"),
			@BizletParam(index = 1, paramAlias = "参与者类型")
	})
	public WFParticipant getParticipant(String id,String type)throws WFServiceException{
		// This instance is replaced by the lookup result on the next line, so a missing
		// participant throws rather than returning an empty object.
		WFParticipant pt = new WFParticipant();
		IWFOMService service = ServiceFactory.getOMService();
		pt = service.findParticipantByID(type, id);
		if (pt == null) {
			throw new WFServiceException("The Participant do not exist!");
		}
		return pt;
	}
	
	@Bizlet("获得叶子节点类型code")
	public String getLeafParticipantType() throws WFServiceException{	
		return WFParticipantUtil.getLeafParticipantType();
	}
}
