/*
 * Bizlet wrappers around the OM service for looking up participants. Leaf participants are found
 * by combining the leaf type code from WFParticipantUtil with a given ID. Generic lookups take an
 * explicit type. Each lookup throws WFServiceException when the service returns no participant, so
 * callers never receive null.
 */
package com.peldelia.workflow.client.agent;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.task.util.WFParticipantUtil;

@Bizlet ("WFParticipant")
public class ParticipantInfo {
	
	@Bizlet(value = "根据ID获得叶子节点类型的参与者名称" ,params = {
		@BizletParam (paramAlias = "叶子节点类型ID", index = 0)
	})
	public String getLeafParticipantName(String leafTypeID) throws WFServiceException {
		IWFOMService service = ServiceFactory.getOMService();
		String leafType = WFParticipantUtil.getLeafParticipantType();
		// The service takes the type first and then the ID.
		WFParticipant pt = service.findParticipantByID(leafType, leafTypeID); 
		String name = "";
		if (pt == null) {
			throw new WFServiceException("The Participant do not exist!");
		}
		name = pt.getName();
		return name;
	}
	
	
	@Bizlet(value = "根据ID和Type获得参与者对象", params ={
		@BizletParam (paramAlias = "参与者ID", index = 0 ), 
		@BizletParam (paramAlias = "参与者类型", index = 1 ) 
	})
	public WFParticipant getParticipant(String id, String type) throws WFServiceException {
		WFParticipant pt = new WFParticipant();
		IWFOMService service = ServiceFactory.getOMService();
		// Note the argument swap: this method takes (id, type) but the service call takes (type,
		// id). The object created above is replaced by the service result.
		pt = service.findParticipantByID(type, id);
		if (pt == null) {
			throw new WFServiceException("The Participant do not exist!");
		}
		return pt;
	}
	
	@Bizlet(value = "获得叶子节点类型code")
	public String getLeafParticipantType() throws WFServiceException {
		String code = "";
		// Delegates to WFParticipantUtil, which is the same source getLeafParticipantName uses, so
		// both agree on the leaf type.
		code = WFParticipantUtil.getLeafParticipantType();
		return code;
	}
	

	
}
