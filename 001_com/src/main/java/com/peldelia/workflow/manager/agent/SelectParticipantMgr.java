/*
 * Lists participants for a selection tree through the OM service. One method gathers root
 * participants of every participant type shown at the root, and the other gets a participant's
 * direct children. Both return an empty array, not null, when nothing is found.
 */
package com.peldelia.workflow.manager.agent;

import com.allavan.system.annotation.Bizlet;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;

import java.util.LinkedList;
import java.util.List;

@Bizlet("SelectParticipantMgr")
public class SelectParticipantMgr {
	//获取所有根节点参与者
	@Bizlet("获取所有根节点参与者")
	public WFParticipant[] findRootParticipants(){
		IWFOMServiceInner ommgr = ServiceFactory.getOMService();
		List<ParticipantType> ptypes = ommgr.getParticipantTypes();
		List<WFParticipant> pts = new LinkedList<WFParticipant>();
		for (ParticipantType pt : ptypes) {
			// Only types flagged for the root area contribute, in the order getParticipantTypes
			// returns them; null results are skipped.
			if (pt.isShowAtRootArea()) {
				List<WFParticipant> temp = ommgr
						.findRootParticipants(pt.getCode());
				if (temp != null)
					pts.addAll(temp);
			}
		}	
		if(pts.size()<1)
        {
            return new WFParticipant[0];
        }       
        WFParticipant[] rpts = new WFParticipant[pts.size()];
        rpts = pts.toArray(rpts);
        return rpts;
	}
	
	
	//获取某参与者的所有直接子参与者
	@Bizlet("获取某参与者的所有直接子参与者")
	public WFParticipant[] findChildParticipants(String id,String typecode){
		IWFOMServiceInner ommgr = ServiceFactory.getOMService();
		List<WFParticipant> pts = new LinkedList<WFParticipant>();	
		pts = ommgr.getAllChildParticipants(typecode, id);
		// An empty child list gives a zero-length array so callers can iterate without a null
		// check.
		if(pts.size()<1)
        {
            return new WFParticipant[0];
        }       
        WFParticipant[] cpts = new WFParticipant[pts.size()];
        cpts = pts.toArray(cpts);
        return cpts;
	}

}
