/*
 * Static helpers for scheduling tasks: state checks on a work item, copying task options onto it,
 * building a display name and participant entries from organization participants, and publishing a
 * trigger event defined on the activity. buildTaskByParticipant is the main path. It decides
 * whether the task goes to one leaf participant or stays open to a group, sets the work item's
 * state and owner fields to match, and stores participants through the two addWIParticipant
 * overloads, which write through ITaskPersistenceManager.INSTANCE.
 */
package com.peldelia.workflow.task.service.scheduler;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.load.TriggerWFEvent;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskSchedulerHelper {
    
    public static boolean isAlive(WFWorkItemInternal wi){
        int currState = wi.getCurrentState();
        // Alive covers states 10, 4 and 8; isFinishable accepts the same set without 8.
        return 10 == currState
                || 4 == currState || 8 == currState;
    }
    
    public static boolean isFinishable(WFWorkItemInternal wi){
    	int currState = wi.getCurrentState();
        return 10 == currState
                || 4 == currState;
    }
    
    public static WFWorkItemInternal fillTaskWithOption(WFWorkItemInternal wi, TaskOption opt){
        // With no options, only priority is set, to -1; every other field keeps its value.
        if(opt == null){
           wi.setPriority(-1);
           return wi;
        }
        
        
        Object tmp = null;
        
        // Option values are cast directly, so a value of another type throws ClassCastException,
        // and an absent key passes null to the setter.
        wi.setProcessChName((String)opt.get("processChName"));
        wi.setProcessDefName((String)opt.get("processDefName"));
        wi.setWorkItemDesc((String)opt.get("workItemDesc"));
        
        tmp = opt.get("processDefID");
        if(tmp != null){
            wi.setProcessDefID((Long)tmp);          
            tmp = null;
        }else{
            // A missing definition or instance ID defaults to -1.
            wi.setProcessDefID(-1l);
        }
        
        tmp = opt.get("processInstID");
        if(tmp != null){
            wi.setProcessInstID((Long)tmp);
            tmp = null;
        }else{
            wi.setProcessInstID(-1l);
        }
      
        
        tmp = opt.get("priority");
        if(tmp != null){
        	int stub = (Integer)tmp;
        	// A priority of -9999 or below is ignored and the work item keeps its earlier
        	// priority; e.g. 5 sets 5, while -10000 changes nothing.
        	if(stub > -9999)
            wi.setPriority(stub);
            tmp = null;
        }else{
            wi.setPriority(-1);
        }
           
        
        wi.setProcessInstName((String)opt.get("processInstName"));
        wi.setActivityInstName((String)opt.get("ActivityInstName"));
        wi.setActivityDefID((String)opt.get("ActivityDefID"));
        
        wi.setAllowAgent((String)opt.get("allowAgent"));
        wi.setRootProcInstID((Long)opt.get("rootProcessInstID"));
         
        wi.setCatalogUUID((String)opt.get("catalogUUID"));
        wi.setCatalogName((String)opt.get("catalogName"));
        
        return wi;
        
    }  
    
    public static String genParticipantName(List<WFParticipant> participantList){
        StringBuffer buf = new StringBuffer();
        Iterator<WFParticipant> i = participantList.iterator();
        // Names are joined with | between them and no trailing separator; e.g. Ann and Bo give
        // Ann|Bo, and an empty list gives an empty string.
        boolean hasNext = i.hasNext();        
        while(hasNext){             
            WFParticipant p = i.next();            
            buf.append(p.getName());
            hasNext = i.hasNext();
            if(hasNext)
                buf.append("|");
        }
                
        // The joined text is cut to its first 32 characters.
        return buf.length() > 32 
              ?  buf.substring(0, 32).toString() 
              :  buf.toString();
    }
         
    public static void buildTaskByParticipant(WFWorkItemInternal wi, List<WFParticipant> participantList) throws TaskSchedulerException{
        // A null or empty list is rejected before any field is set.
        if(participantList == null || participantList.size() == 0){
            throw new TaskSchedulerException("no participant!");
        }
       
        // A single leaf comes either from the configured single-person check, which can descend
        // through one-member groups, or from a list holding exactly one leaf.
        WFParticipant singleLeafParticipant = reconfirmParticipant(participantList);
        
        if(singleLeafParticipant == null){
            WFParticipant tempParticipant = participantList.get(0);
            if(participantList.size() == 1 && WFParticipantUtil.isLeaf(tempParticipant.getTypeCode()))                
                singleLeafParticipant = tempParticipant;
        }
        
        if (singleLeafParticipant != null) {
			
        	IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
        	WFParticipant parti = omService.findParticipantByID(singleLeafParticipant
							.getTypeCode(), singleLeafParticipant.getId());
        	
        	// The leaf must still exist in the organization service; the name found there is
        	// stored as the participant name.
        	if (parti == null) {
        		throw new TaskSchedulerException("cann't find participant");
        	} else {
				wi.setParticipant(singleLeafParticipant.getId());
				wi.setPartiName(parti.getName());
			}
        
            boolean isPublic = WFConfigurationHelper.retrieveWFConfiguration().getGeneratePublicWI();
        
            // With public work items configured, even a single leaf gets state 4, get allowed and
            // a GET entry. Otherwise the work item gets state 10 and goes through the
            // single-participant overload, which makes the leaf EXE when the work item has no
            // participants yet.
            if(isPublic){
                wi.setCurrentState(4);
                wi.setAllowGet(true);
                List<WFParticipant> list = new ArrayList<WFParticipant>();
                list.add(singleLeafParticipant);
                addWIParticipant(wi, list); 
            }else{               
                wi.setCurrentState(10);
                wi.setAllowGet(false);
                addWIParticipant(wi, singleLeafParticipant);
            }       
        }else{
            
            wi.setCurrentState(4);
            wi.setAllowGet(true);
            
            // For a group, the owner ID and name come from the id and name keys of the map built
            // from the whole list, and every member is stored as GET.
            Map<String, String> map = WFParticipantUtil.getAvailParticipantIDAndName(participantList,true );
            wi.setParticipant(map.get("id"));
            
            wi.setPartiName(map.get("name"));
           
            addWIParticipant(wi,participantList);
        }
               
    }
    
    public static long[] addWIParticipant(WFWorkItemInternal wi, List<WFParticipant> participantList) throws TaskSchedulerException{
		// A null list adds nothing and returns null; an empty list returns an empty array.
		if(participantList == null){
			return null;
		}
		long[] ids = new long[participantList.size()];
		WFWIParticipant tempwip;
		int i =0;
		for (WFParticipant wfp : participantList) {
			tempwip = WFParticipantUtil.adaptWithKey(wfp);
			tempwip.setWorkItemID(wi.getWorkItemID());
			// Every list member goes to node 0 as GET, and ids keeps the participant IDs in list
			// order.
			tempwip.setPartiInType("GET");
			tempwip.setParticipantIndex(0);
			ids[i++] = tempwip.getWIParticID();
			// add catalogName
    		tempwip.setCatalogName(wi.getCatalogName());
    		tempwip.setCatalogUUID(wi.getCatalogUUID());
    		// Catalog fields are copied from the work item onto each participant before it is
    		// persisted.
    		ITaskPersistenceManager.INSTANCE.addParticipant(wi, tempwip);

		}
		return ids;
	}
	
	public static long addWIParticipant(WFWorkItemInternal wi,WFParticipant parti) throws TaskSchedulerException {
		
		// Existing participants are read first, because the new participant's type depends on how
		// many there are.
		List<WFWIParticipant>  wipList = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(wi.getWorkItemID());

		WFWIParticipant wiparti = WFParticipantUtil.adaptWithKey(parti);
		wiparti.setWorkItemID(wi.getWorkItemID());
		
	    // 无参与者为执行者，初始为待领，参与者长度为1或0，若为1的话，要把原来的参与者转为获取状态		
		if (null == wipList || wipList.size() == 0 ) {
			wiparti.setPartiInType("EXE");
		    wiparti.setParticipantIndex(0);  
		} else {
			 wiparti.setPartiInType("GET");
			 wiparti.setParticipantIndex(0);
			 // With two or more existing participants their types are left as they are; only a
			 // single existing one is switched to GET and written back with modifyWIParticipant.
			 if (wipList.size() == 1) {
				// 若已经有一个参与者
				 WFWIParticipant oraParti = wipList.get(0);
				 oraParti.setPartiInType("GET");				
				ITaskPersistenceManager.INSTANCE.modifyWIParticipant(oraParti.getWIParticID(),oraParti);
			 }
		}
		long wiipID = 0;
		// The ID is read before persisting and returned to the caller.
		wiipID = wiparti.getWIParticID();
		wiparti.setCatalogName(wi.getCatalogName());
		wiparti.setCatalogUUID(wi.getCatalogUUID());
        ITaskPersistenceManager.INSTANCE.addParticipant(wi, wiparti);		
		return wiipID;
	}

    
    private static WFParticipant reconfirmParticipant(List<WFParticipant> participantList){
        boolean isDirectToUniquePerson = WFConfigurationHelper.retrieveWFConfiguration().getSinglePersonCheck();
                
        // With the single-person check off this returns null, and the caller falls back to its own
        // one-leaf test.
        if(isDirectToUniquePerson){
            return reconfirm(participantList);            
        }
        return null;
    }

    private static WFParticipant reconfirm(List<WFParticipant> participantList){
        WFParticipant parti = null;
        // Only a one-member list is followed: a leaf is returned, and a non-leaf is replaced by
        // its children and checked again; a list of any other size gives null. E.g. a group whose
        // only child is a leaf gives that leaf, and a group with two children gives null.
        if(participantList.size() == 1){
            parti = participantList.get(0);
            String typeCode = parti.getTypeCode();
            if(WFParticipantUtil.isLeaf(typeCode))
                return parti;
            else{
                List<WFParticipant> childParticipant = WFServiceFactory.getService(IWFOMService.class).getAllChildParticipants(parti.getTypeCode(), parti.getId());
                parti = reconfirm(childParticipant);
            }                
        }
        
        return parti;
    }
    
    public static void trigger(String eventType, WFWorkItemInternal wi) throws TaskSchedulerException{
        WFProcess procDef;
        try {
            // A failure loading the process definition is wrapped in TaskSchedulerException.
            procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
                    wi.getProcessDefID());
        } catch (WFServiceException e) {
            throw new TaskSchedulerException(e);
        }
        Activity actDef = procDef.findActivity(wi.getActivityDefID());
        // An activity ID that is not found in the definition raises an error.
        if (actDef == null)
            throw new TaskSchedulerException("ACTIVITY NOT FOUND"
                    + "actdefid=" + wi.getActivityDefID());
        try {
            // The event is published only when the activity defines a trigger for this event type;
            // otherwise nothing happens.
            if (actDef.hasTriggerEvent(eventType)) {
                TriggerWFEvent triggerEvent = new TriggerWFEvent(wi, actDef, eventType);
                EventServiceFactory.getEventService().publish(triggerEvent);
            }
                
        }
        catch (WFException e) {
            throw new TaskSchedulerException(e);
        }
    
    }
    
   
  
}
