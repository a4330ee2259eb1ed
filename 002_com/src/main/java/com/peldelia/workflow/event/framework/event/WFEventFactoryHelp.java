/*
 * Fills in an event's missing process and activity definition IDs by reading them from its process
 * and activity instances.
 */
package com.peldelia.workflow.event.framework.event;

import com.peldelia.workflow.event.framework.WFEvent;

class WFEventFactoryHelp {
	
	public static void fillEventFields(WFEvent event){
		   //默认情况是赋值processDefID和activityDefID。
		   if((event.getProcInstID() > 0) || (event.getProcInstID() < -1)){
			   if(event.getProcessDefID() <= 0){
				   //没有赋值，从流程实例中取processDefID
				   event.setProcessDefID(event.getProcessInstance().getProcessDefID());
				   // The activity definition ID is filled only when the process definition ID was
				   // also missing and the activity instance ID is positive.
				   if(event.getActInstID() > 0){
					   String adefid = event.getActDefID();
					   if((adefid == null) || (adefid.equals(""))){
						   //没有赋值，从活动实例中取activityDefID
						   event.setActDefID(event.getActivityInstance().getActivityDefID());
					   }
				   }
			   }
		   }
	}
}
