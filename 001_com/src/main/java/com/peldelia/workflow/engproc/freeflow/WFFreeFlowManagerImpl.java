/*
 * Handles activities marked as free in their manual settings. It checks whether a work item's
 * activity is free and works out which activities it may jump to. It also stores, merges or
 * removes an appointed next-activity list for it. Most public methods first resolve the work item
 * from the instance pool and throw error 21040006 when it is absent. Candidates are filtered by
 * the activity's free-range strategy and by its manual-only flag, and
 * appointNextActsOfFreeActivity checks submitted IDs against those candidates before writing. The
 * appointed list is kept as XML in the process instance's attribute entity, under entity type 2
 * keyed by activity instance ID, as a list element whose listType is NextActivity.
 */
package com.peldelia.workflow.engproc.freeflow;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFFreeFlowManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

public class WFFreeFlowManagerImpl implements WFFreeFlowManager {
	/**
	 * Writes the success message after appointed next activities are removed.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFFreeFlowManagerImpl.class);
	
	/**
	 * Resolves the work item, finds its activity in the process definition and returns that
	 * activity's free flag.
	 */
	public boolean isFreeActivity(WFSessionHandle handle,long workItemID)
			throws WFServiceException {		   
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
		if(workItemObj!=null){		    		
			long procDefID = workItemObj.getProcessDefID();
			String actDefID = workItemObj.getActivityDefID();			
			// Throws 21040003 when the work item's activity definition ID is not in the process
			// definition.
			Activity act = getActivityObjByActDefID(procDefID, actDefID);
			if(act.getManualInfo().getFreeActivityInfo().isFreeActivity())
				return true;
			else return false;			
		}else{
		    throw new WFServiceException(21040006,
                    new Object[] { Long.valueOf(workItemID) });
		}
			
	}

	/**
	 * Builds the candidate targets for a free activity according to its range strategy. It throws
	 * 21042001, naming the activity and process definition, when the activity is not free.
	 */
	public Activity[] queryPossibleNextActsOfFreeActivity(WFSessionHandle handle,long workItemID) throws WFServiceException {
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
		if(workItemObj!=null){	
			long procDefID = workItemObj.getProcessDefID();
		 	String actDefID = workItemObj.getActivityDefID();
		 	Activity act = getActivityObjByActDefID(procDefID, actDefID);
		 	
			List<Activity> nextActList = new ArrayList<Activity>();
			List actList = null;
			if(act.getManualInfo().getFreeActivityInfo().isFreeActivity()){
				// Only three strategy values add anything. Any other value leaves nextActList
				// empty, so an empty array is returned rather than an error.
				String freeRange = act.getManualInfo().getFreeActivityInfo().getFreeRangeStrategy();
				if(freeRange.equals("freeWithinProcess")){
					/*
					   freeWithinProcess：表示在该流程内（除自身和开始活动外）的活动。
					*/
					WFProcess procDef=ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
					// Every activity in the definition is a candidate except the free activity
					// itself and activities typed start.
					actList = procDef.getActivitys();				
					// Example: a definition with start, A (this activity), B manual, C of another
					// type and E finish, and the manual-only flag set, yields B and E. Without the
					// flag it yields B, C and E.
					for (int j = 0; (actList.size() > 0) && (j < actList.size()); j++) {
						Activity tempAct = (Activity) actList.get(j);
						if(!tempAct.getId().equals(act.getId())){
							if(!tempAct.getType().equals("start")){ 
								filtActsByIsOnlyLimitedManualActivity(act,
										tempAct, nextActList);
							}						
						}			
					}
				}else if(freeRange.equals("freeWithinNextActivites")){
					/*
					freeWithinNextActivites 表示在该自由活动的下继活动集合范围内。
					*/
				    Activity[] tempActs = EngineService.getDefinitionManager().queryNextActivities(handle, procDefID, act.getId());
					// Candidates are the definition manager's direct successors of this activity,
					// still passed through the manual-only filter.
					for (int k = 0; (tempActs.length > 0) && (k < tempActs.length); k++) {
						filtActsByIsOnlyLimitedManualActivity(act, tempActs[k],
									nextActList);																		
					}
				}else if(freeRange.equals("freeWithinActivityList")){
					//freeWithinActivityList 表示在该自由活动中设定的活动集合范围内。
				    List tempActs = act.getManualInfo().getFreeActivityInfo().getNextActivities();
					// Each configured ID is resolved against the definition. One unknown ID throws
					// 21040003 and aborts the whole query, and an ID listed twice appears twice in
					// the result.
					for (int m = 0; (tempActs.size() > 0) && (m < tempActs.size()); m++) {
						String actID = (String) tempActs.get(m);
						Activity tempAct = getActivityObjByActDefID(procDefID, actID);
						filtActsByIsOnlyLimitedManualActivity(act, tempAct,
								nextActList);																					
					}
				}				
				// Copies the list into an array in discovery order.
				Activity[] nextActs = new Activity[nextActList.size()];			
				for (int i = 0; i < nextActList.size(); i++) {
				    nextActs[i] = nextActList.get(i);
				}				
				return nextActs;
			}else
			    throw new WFServiceException(21042001,new Object[]{actDefID,Long.valueOf(procDefID)});
		}else
		    throw new WFServiceException(21040006,
                    new Object[] { Long.valueOf(workItemID) });
	}
	
	public void appointNextActsOfFreeActivity(WFSessionHandle handle,long workItemID,Element nextActsList,String appointStrategy)throws WFServiceException{
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
	 	if(workItemObj!=null){
		    // Called for its check only. It throws when the submitted element yields no ActivityID
		    // child list, and its joined string is discarded.
		    nextActStr(nextActsList);

	 		long procInstID = workItemObj.getProcessInstID();
		 	long actInstID = workItemObj.getActivityInstID();
		 	// Entity type 2 with the activity instance ID as key is the same location the query
		 	// and remove methods read, so all three share one stored list.
		 	int entityType = 2;
		 	
		 	//检查申明的下继活动列表中活动是否是由workItemID对应活动申明后可选的
		 	Activity[] possibleNextAcs = queryPossibleNextActsOfFreeActivity(handle,workItemID);
		 	Hashtable<String,String> possibleNextActTable = new Hashtable<String,String>();
		 	for(int m=0;m<possibleNextAcs.length;m++){
		 		possibleNextActTable.put(possibleNextAcs[m].getId(), "true");
		 	}
		 	if(nextActsList!=null){
		 		List actList = XML.getAllChildElements(nextActsList);
		 		for(int n=0;n<actList.size();n++){
		 			Element actE = (Element) actList.get(n);
		 			String actID = XML.getNodeValue(actE);		 		
		 			// Each child's text must be a candidate ID. The first one that is not throws
		 			// 21042002 naming it, and nothing is stored.
		 			if(possibleNextActTable.get(actID) ==null){
		 				throw new WFServiceException(21042002,new Object[]{actID});
		 			}
		 		}			 		
		 	}
		 	//append/set
			try {
				 // The submitted root must be a list element. Any other tag throws with the
				 // serialized XML in the message.
				 if (nextActsList.getTagName().equals("list")) {
			        WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
			    	WFProcessInstContext wfProcessInstContext = wfProcessInst
			    		.getProcessInstContext();
			        WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext
			            .getProcessInstAttrEntity();
			        // Looks up the list already appointed for this activity instance, if any.
			        Element srcNextActE = wfProcessInstAttrEntity.getEntityChildNode(
			        		entityType, String.valueOf(actInstID), "list[@listType=\"NextActivity\"]");
		        		        	
		        	// With no stored list, append behaves like set. A strategy other than set or
		        	// append, when a list is already stored, writes nothing.
		        	if(appointStrategy.equals("set") || srcNextActE ==null)
		        	{//set--直接替换内容
		        		// Tagging listType lets later lookups that select
		        		// list[@listType="NextActivity"] find the stored element.
		        		nextActsList.setAttribute("listType", "NextActivity");
		        		wfProcessInstAttrEntity.setEntityChildNode(entityType, 
		        				String.valueOf(actInstID), "/", nextActsList);
		        	}else if(appointStrategy.equals("append"))
		        	{//append--不可将重复的内容添加进去的。
		        		// Builds a set of the IDs already stored so that append adds only new
		        		// ones.
		        		Hashtable srcNextActTable = new Hashtable();
		        		List srcNextActList = XML.getAllChildElements(srcNextActE);
		    		 	for(int k=0;k<srcNextActList.size();k++){
		    		 		Element srcActE = (Element) srcNextActList.get(k);
		    		 		String srcActID = XML.getNodeValue(srcActE);
		    		 		srcNextActTable.put(srcActID,"true");
		    		 	}
		    		 	List list = XML.getAllChildElements(nextActsList);
		    		 	if(list!=null)
		    		 	{
		    		 		for(int i = 0;i<list.size();i++)
		    		 		{
		    		 			Element actE=(Element)list.get(i);
		    		 			String actID = XML.getNodeValue(actE);
		    		 			// Example: stored B,C with submitted C,D gives B,C,D. The set is
		    		 			// not updated inside this loop, so an ID repeated in the
		    		 			// submission and not yet stored is added each time.
		    		 			if(srcNextActTable.get(actID)==null)
		    		 				srcNextActE.appendChild(srcNextActE.getOwnerDocument().
		    		 						importNode(actE, true));	
		    		 		}
		    		 		// Writes the merged element back in place of the stored list.
		    		 		wfProcessInstAttrEntity.setEntityChildNode(entityType, 
		                			String.valueOf(actInstID), "/", srcNextActE);	    		 		
		    		 	}
		        	}
			    }else{
			        throw new WFServiceException("NextActivityList set error! nextActsList =" + XML.node2String(nextActsList));    
			    }				
		    } catch (WFServiceException e) {
		    	throw e;        
		    }     		    	
	 	}else
	 	    throw new WFServiceException(21040006,
                    new Object[] { Long.valueOf(workItemID) });
	}
	
	/**
	 * 查询自由活动已申明的活动，以用于用户申明活动下继参与者 
	 * @param actParticipantTable 保存实时申明的活动需要申明参与者的的信息。= {actID, participant list}
	 */
	 @SuppressWarnings("unchecked")
    public Activity[] queryAppointedNextActsOfFreeActivity(
            WFSessionHandle handle, long workItemID,
            Hashtable<String, List<Participant>> actParticipantTable) throws WFServiceException {
	 	// Reads the stored appointed list and resolves each ID to its activity definition. It
	 	// returns null when nothing was appointed. It also fills actParticipantTable, as an
	 	// output, with participants already stored for qualifying manual activities.
	 	IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
		
		// Unlike the other methods, this throws a message-only exception rather than error
		// 21040006.
		if(workItemObj==null)
		    throw new WFServiceException("workItemID=" + workItemID + "doesn't exist!");
		
		long procInstID = workItemObj.getProcessInstID();
		long procDefID = workItemObj.getProcessDefID();
	 	long actInstID = workItemObj.getActivityInstID();
	 	int entityType = 2;
	 	
		WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext = wfProcessInst
				.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext
				.getProcessInstAttrEntity();
		Element nextActsE = wfProcessInstAttrEntity.getEntityChildNode(entityType,
				String.valueOf(actInstID), "list[@listType=\"NextActivity\"]");
		// Returning null separates nothing appointed from a stored list with no children, which
		// yields an empty array.
		if (nextActsE == null)  return null;

		Activity[] nextActs = null;
		List nextActList = XML.getAllChildElements(nextActsE);
		nextActs = new Activity[nextActList.size()];
		
		for (int i = 0; ((nextActList.size() > 0) && (i < nextActList
				.size())); i++) {
			Element nextActE = (Element) nextActList.get(i);
			String actDefID = XML.getNodeValue(nextActE);
			// A stored ID that is no longer in the definition throws 21040003 from the helper.
			nextActs[i] = getActivityObjByActDefID(procDefID, actDefID);
			
			// Participants are collected only for manual activities whose participant type is
			// organization-list and that allow appointing participants.
			if (nextActs[i].getType().equals("manual")) {
				ManualInfo manulObj = nextActs[i].getManualInfo();
				if (manulObj.getParticipantInfo().getParticipantType().equals(
						"organization-list")) {
					if (manulObj.isAllowAppointParticipants()) {
					    String entityID = nextActs[i].getId();
					    int Type = 3;
					    // Participant lists are stored under entity type 3 and keyed by activity
					    // definition ID, not by activity instance ID.
					    Element actElem = wfProcessInstAttrEntity.getEntityChildNode(Type,entityID,
							    "list[@listType=\"Participant\"]");			     
					    if(actElem!=null){
				            List<Participant> participantStr = new ArrayList<Participant>();	         
				            List participantList = XML.getAllChildElements(actElem);  
			                for(int k=0;(participantList!=null) && (k < participantList.size());k++){
			                    Element participantE = (Element)participantList.get(k);			                
			                    try{
			                        // The name, ID and type values are each set on the object.
			                        Participant tempParStr = new Participant();
			                        // Reads the name, id and type child values. Any XMLException
			                        // is wrapped in a WFEngineException that names the operation.
			                        tempParStr.setParticipantName(XML.getNodeValue(participantE, "name"));
			                        tempParStr.setParticipantID(XML.getNodeValue(participantE, "id"));
			                        tempParStr.setParticipantType(XML.getNodeValue(participantE, "type"));
			                        
			                        participantStr.add(tempParStr);
			                    }catch(XMLException e){

			                        throw new WFEngineException(e, "queryNextActsNeedAppointParticipant:Exception  while get participant name!");
			                        
			                    }                  
			                }
				            // Added only when a stored participant list exists. A repeated
				            // activity ID overwrites the earlier entry.
				            actParticipantTable.put(nextActs[i].getId(),participantStr);
					    }
					}
				}
			}
		}
		return nextActs;
	}

	 /**
	  * 移除申明的下继活动。
	  */
	public void removeAppointedNextActivities(WFSessionHandle handle,long workItemID, Element nextActsList) throws WFServiceException {
		// Removes the submitted IDs from the stored appointed list, writes the list back and logs
		// the removed IDs.
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
		if(workItemObj!=null){
		  //用以判定的操作信息的输出
		  String actStr = nextActStr(nextActsList);
		  long procInstID = workItemObj.getProcessInstID();
		  long actInstID = workItemObj.getActivityInstID();
		  int entityType = 2;
		  try{
			  // Set of IDs to drop. A null submission leaves it empty, so no stored entry matches.
			  Hashtable<String,String> nextActIDTable = new Hashtable<String,String>();		  
			  if(nextActsList!=null){
			 		List actList = XML.getAllChildElements(nextActsList);
			 		if(actList!=null){
			 			for(int i=0;i<actList.size();i++){
			 				Element actIDE = (Element)actList.get(i);
			 				String actID = XML.getNodeValue(actIDE);		 			
			 				nextActIDTable.put(actID, "true");
			 			}		 			
			 		}		 		
			  }
				 
			  WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
			  WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
			  WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
			  Element srcNextActsList = wfProcessInstAttrEntity.getEntityChildNode(entityType, String.valueOf(actInstID), "list[@listType=\"NextActivity\"]");
			  if(srcNextActsList!=null){
				  List srcActList = XML.getAllChildElements(srcNextActsList);
			 		for(int j=0;j<srcActList.size();j++){
				 	   Element srcActIDE = (Element)srcActList.get(j);
				 	   String srcActID = XML.getNodeValue(srcActIDE);
				 	   String isExistNextActID = nextActIDTable.get(srcActID);
				 	   // Only stored entries whose ID is in the submitted set are detached from
				 	   // their parent. IDs not stored are ignored without error.
				 	   if(isExistNextActID!=null && isExistNextActID.equals("true")){
				 		   srcActIDE.getParentNode().removeChild(srcActIDE);
				 	   }	 	   
			 		}			  	
			  }
			  // Persists the pruned list at the same entity location it was read from.
			  wfProcessInstAttrEntity.setEntityChildNode(entityType, String.valueOf(actInstID), "/", srcNextActsList);
			  logger.log(20000,"移除成功！该自由活动[actDefID:" + workItemObj.getActivityDefID() + ",actInstID:" + workItemObj.getActivityInstID()
					  			+ ",workItemID:" + workItemObj.getWorkItemID() + "]的后继活动为：["+ actStr +"].");
		  } catch (WFServiceException e) {
		    	throw e;        
		  }
		}else
		    throw new WFServiceException(21040006,
                    new Object[] { Long.valueOf(workItemID) });
	}
	
	/**
	 * Trims the ID, then scans the definition's activities and returns the first whose ID matches
	 * exactly. For example, " B " finds activity B. It throws 21040003 when none matches.
	 */
	private Activity getActivityObjByActDefID(long procDefID, String actDefID) throws WFServiceException {
	 	WFProcess procDef=ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
	    List actList = procDef.getActivitys();
	    actDefID = actDefID.trim();
	    
	    Activity act  = null;	    
	    for (int i = 0; (actList.size() > 0) && (i < actList.size()); i++) {
            Activity temp =(Activity) actList.get(i);
            if(temp.getId().equals(actDefID)){
                act = temp;
                break;
            }
	    }
	    if(act == null)
	        throw new WFServiceException(21040003,
                    new Object[] { actDefID, Long.valueOf(procDefID) });
	    
	    return act;	    
	}
	
	/**
	 * Appends tempAct to nextActList unless the free activity is limited to manual activities. In
	 * that case only manual or finish activities are appended.
	 */
	private void filtActsByIsOnlyLimitedManualActivity(Activity act,Activity tempAct,List<Activity> nextActList){
		if (act.getManualInfo().getFreeActivityInfo().isOnlyLimitedManualActivity()) {
			if (tempAct.getType().equals("manual")
					|| tempAct.getType().equals("finish")) {
				nextActList.add(tempAct);
			}
		} else {
			nextActList.add(tempAct);
		}
	}
	
	/**
	 * Joins the text of ActivityID children with commas, so children A and B give "A,B". Only
	 * children named ActivityID count here, while the checks in the callers read every child
	 * element.
	 */
	private String nextActStr(Element nextActsList) throws WFServiceException{
		List actIDList = XML.getChildElements(nextActsList, "ActivityID");
		String actStr = "";
		if(actIDList!=null){
			for(int i=0;i<actIDList.size();i++){
			   Element actIDE = (Element)actIDList.get(i);
			   if(i==0){
				   actStr = XML.getNodeValue(actIDE);
			   }else{
				   actStr += ("," +XML.getNodeValue(actIDE)); 
			   }
		    }	 			
		}else{
		    // A null child list means the submission could not be read, and this error stops the
		    // caller before any stored data changes.
		    throw new WFServiceException("nextActsList set error! nextActsList =" + XML.node2String(nextActsList));	    
		}
		return actStr;
	}
	
	/**
	 * 查询自由活动已申明的下继活动，以及各活动已申明的参与者和是否需要申明参与者。
	 */
    public List<WFActivityDefine> queryAppointedNextActivitysOfFreeActivity(
            WFSessionHandle handle, long workItemID) throws WFServiceException {
        // Filled by the free-flow manager call below.
        Hashtable actParticipantTable = new Hashtable();
        Activity[] arr = null;
        
        try {
            // Goes through the engine's registered free-flow manager instead of calling this
            // instance directly.
            arr = EngineService.getFreeFlowManager().queryAppointedNextActsOfFreeActivity(handle, workItemID, actParticipantTable);
        } catch (WFServiceException ex) {
            throw ex;
        }
        
        List<WFActivityDefine> actList = new ArrayList<WFActivityDefine>();
        // Passes on null when nothing has been appointed.
        if(arr == null)
            return null;
        
        for (int i = 0; i < arr.length; i++) {
            // Each activity is converted to its user bean, which is the element type of the
            // returned list.
            WFActivityDefine actDefine = arr[i].getUserBean();
            // Attaches participants already appointed for this activity, when the
            // appoint-participant manager returns any.
            List<Participant> appointedParticipants = EngineService.getAppointParticipantManager().queryAppointedNextActParticipant(handle, workItemID, actDefine.getId());
            if(appointedParticipants != null)
                actDefine.setAppointedParticipants(appointedParticipants);
            
            // The allow-appoint flag depends only on the work item, so every returned activity
            // gets the same value.
            actDefine.setAllowAppoint( EngineService.getAppointParticipantManager().isNeedAppointNextActsParticipant(handle, workItemID));
            
            actList.add(actDefine);
        }
        return actList;
    }
}
