/*
 * Manages the successor activities that can be chosen when leaving a free-flow manual activity. A
 * work item or activity instance is resolved through the instance pool to its process definition
 * and activity definition. That activity's free-activity settings decide the candidate successors:
 * the whole process, the defined next activities, or an explicit list, optionally narrowed to
 * manual and finish activities. Chosen successors are kept as a list element tagged listType
 * NextActivity, stored under entity type 2 and keyed by activity instance ID, in the process
 * instance's attribute entity. The appoint methods check the chosen IDs against the freshly
 * computed candidates before replacing or merging that list; removal deletes matching entries, and
 * queries read the list back.
 */
package com.peldelia.workflow.engine.scheduler.engproc.freeflow;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.engine.definition.IWFDefinitionQuery;
import com.peldelia.workflow.engine.scheduler.ProcessEngineService;
import com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 自由流的指定后继活动管理器实现
 * 
 * @see WFFreeFlowManager
 */
public class FreeFlowManagerImpl implements WFFreeFlowManager{

	/**
	 * Written to only by removeAppointedNextActivities, which logs the IDs of the removed
	 * successors.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(FreeFlowManagerImpl.class);
	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager#isFreeActivity(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public boolean isFreeActivity(WFSessionHandle handle, long workItemID)
	throws WFServiceException {
		// Resolves the work item, then its activity definition, and answers from that activity's
		// free-activity flag; an unknown work item raises WFServiceException carrying the ID
		// rather than returning false.
		IWFInstancePool wfInstancePool = null;
		wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal workItemObj= wfInstancePool.findWorkItemInstanceByID(workItemID);
		if(workItemObj!=null){
			long procDefID=workItemObj.getProcessDefID();
			String actDefID=workItemObj.getActivityDefID();
			Activity act=getActivityObjByActDefID(procDefID,actDefID);
			// The cast requires the work item's activity to be a ManualActivity; any other
			// activity type fails here with ClassCastException.
			if(((ManualActivity)act).getFreeActivityInfo().isFreeActivity()){
				return true;
			}else{
				return false;
			}
		}else{
			throw new WFServiceException(21040006,new Object[]{Long.valueOf(workItemID)});
		}
	}
	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager#queryPossibleNextActsOfFreeActivity(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public Activity[] queryPossibleNextActsOfFreeActivity(WFSessionHandle handle,long workItemID)
	throws WFServiceException{
		// The candidates built here are also the whitelist that appointNextActsOfFreeActivity
		// checks appointed IDs against.
		IWFInstancePool wfInstancePool = null;
		wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal workItemObj= wfInstancePool.findWorkItemInstanceByID(workItemID);
		if(workItemObj!=null){
			long procDefID=workItemObj.getProcessDefID();
			String actDefID=workItemObj.getActivityDefID();
			Activity act=getActivityObjByActDefID(procDefID,actDefID);
			List<Activity> nextActList = new ArrayList<Activity>();
			// A non-free activity throws below instead of yielding an empty array, so callers can
			// tell the two cases apart.
			if(((ManualActivity)act).getFreeActivityInfo().isFreeActivity()){
				String freeRange = ((ManualActivity)act).getFreeActivityInfo().getFreeRangeStrategy();
				// A strategy matching none of the three names leaves nextActList empty, and an
				// empty array is returned.
				if(freeRange.equals("freeWithinProcess")){ //3种自由流的范围
					// Whole-process range: every activity except the current one and start
					// activities. Example: with start, A (current), B manual, C auto and E finish,
					// the manual-only limit gives [B, E]; without it the result is [B, C, E].
					WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
					List actList = procDef.getActivitys();
					for(int j=0; actList.size()>0 && j<actList.size(); j++){
						Activity tempAct = (Activity)actList.get(j);
						if(tempAct.getId().equals(act.getId()) 
								|| tempAct.getType().equals("start")) continue;
						filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
					}
				}else if(freeRange.equals("freeWithinNextActivites")){
					// Next-activities range: only the successors reachable through the
					// definition's transitions from the current activity.
					Activity[] tempActs =
						IWFDefinitionQuery.INSTANCE.queryNextActivities(handle, procDefID,act.getId());
					for(int k=0; tempActs.length>0 && k<tempActs.length; k++){
						filtActsByIsOnlyLimitedManualActivity(act, tempActs[k], nextActList);
					}
				}else if(freeRange.equals("freeWithinActivityList")){
					// Explicit-list range: each listed ID is resolved through
					// getActivityObjByActDefID, so an ID missing from the definition throws. An ID
					// listed twice is added twice, because no duplicate check is made.
					List tempActs= ((ManualActivity)act).getFreeActivityInfo().getNextActivities();
					for(int m=0; tempActs.size()>0 && m<tempActs.size(); m++){
						String actID = (String)tempActs.get(m);
						Activity tempAct = getActivityObjByActDefID(procDefID, actID);
						filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
					}
				}

			}else{
				throw new WFServiceException(21042001,new Object[]{actDefID,Long.valueOf(procDefID)});
			}
			// Copies the collected candidates into an array, keeping their collection order.
			Activity[] nextActs= new Activity[nextActList.size()];
			for(int i=0; i<nextActList.size(); i++){
				nextActs[i]= nextActList.get(i);
			}
			return nextActs;
		}else{
			throw new WFServiceException(21040006,new Object[]{Long.valueOf(workItemID)});
		}
	}
	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager#appointNextActsOfFreeActivity(com.peldelia.workflow.api.engine.WFSessionHandle, long, org.w3c.dom.Element, java.lang.String)
	 */
	public void appointNextActsOfFreeActivity(WFSessionHandle handle,long workItemID,Element nextActsList,String appointStrategy)
	throws WFServiceException{
		IWFInstancePool wfInstancePool = null;
		wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal workItemObj= wfInstancePool.findWorkItemInstanceByID(workItemID);
		if(workItemObj!=null){
			// Called only for its check: it throws when the ActivityID child lookup returns null.
			// The joined string is discarded.
			nextActStr(nextActsList);
			long procInstID=workItemObj.getProcessInstID();
			long actInstID=workItemObj.getActivityInstID();
			// Every read and write of a successor list in this class uses entity type 2 with the
			// activity instance ID as key, so the stored list can be found again.
			int entityType=2;
			// Recomputing the candidates also makes this method throw for a work item whose
			// activity is not free.
			Activity[] possibleNextAcs=queryPossibleNextActsOfFreeActivity(handle,workItemID);
			Hashtable<String, String> possibleNextActTable=new Hashtable<String, String>();
			//封装成Hashtable，加快后边的查询
			for(int m=0;m<possibleNextAcs.length;m++){
				possibleNextActTable.put(possibleNextAcs[m].getId(), "true");
			}
			//判断指定的下个活动是否是可能的下个活动
			if(nextActsList!=null){
				List actList = XML.getAllChildElements(nextActsList);
				for(int n=0; n<actList.size(); n++){
					Element actE = (Element)actList.get(n);
					String actID = XML.getNodeValue(actE);
					if(possibleNextActTable.get(actID) == null){
						throw new WFServiceException(21042002,new Object[]{actID});
					}
				}
			}
			try{

				// Only the root element's name is checked here; its children are read by value,
				// whatever their tag.
				if(!nextActsList.getTagName().equals("list")){
					throw new WFServiceException("NextActivityList set error! nextActsList ="+XML.node2String(nextActsList));
				}
				WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
				WFProcessInstContext wfProcessInstContext= wfProcessInst.getProcessInstContext();

				WFProcessInstAttrEntity wfProcessInstAttrEntity =wfProcessInstContext.getProcessInstAttrEntity();
				// Fetches the list already stored for this activity instance, if any, by its
				// listType attribute.
				Element srcNextActE=wfProcessInstAttrEntity.getEntityChildNode(entityType,String.valueOf(actInstID),"list[@listType=\"NextActivity\"]");
				// With "set", or when nothing is stored yet, the caller's own element is tagged
				// and stored, replacing any earlier list. Any strategy other than set or append,
				// with a list already stored, writes nothing.
				if(appointStrategy.equals("set") || srcNextActE==null){
					nextActsList.setAttribute("listType","NextActivity");
					wfProcessInstAttrEntity.setEntityChildNode(entityType,String.valueOf(actInstID) ,"/",nextActsList);
				}else if(appointStrategy.equals("append")){
					//判断原来已有的下个活动表
					Hashtable srcNextActTable=new Hashtable<String, String>();
					// Collects the IDs already stored, so an append does not add duplicates.
					List srcNextActList = XML.getAllChildElements(srcNextActE);
					for(int k=0; k<srcNextActList.size(); k++){
						Element srcActE = (Element)srcNextActList.get(k);
						String srcActID = XML.getNodeValue(srcActE);
						srcNextActTable.put(srcActID, "true");
					}
					List list = XML.getAllChildElements(nextActsList);
					if(list!=null){
						for(int i=0; i<list.size(); i++){
							Element actE = (Element)list.get(i);
							String actID = XML.getNodeValue(actE);
							if(srcNextActTable.get(actID) == null){
								// The caller's nodes belong to another document, so they are
								// imported before appending. Example: stored [B, C] plus appended
								// [C, D] gives [B, C, D].
								srcNextActE.appendChild(srcNextActE.getOwnerDocument().importNode(actE, true));
							}
						}
						// Writes the merged list back under the same entity key.
						wfProcessInstAttrEntity.setEntityChildNode(entityType,String.valueOf(actInstID) ,"/",srcNextActE);
					}
				}
			}catch(WFServiceException e){
				throw e;
			}
		}else{
			throw new WFServiceException(21040006,new Object[]{Long.valueOf(workItemID)});
		}
	}



	/**
	 * Reads back the stored successors of the work item's activity instance. It returns null when
	 * none are stored, not an empty array. As a side output it fills actParticipantTable for
	 * qualifying manual successors.
	 */
	public Activity[] queryAppointedNextActsOfFreeActivity(
			WFSessionHandle handle, long workItemID,
			Hashtable<String, List<Participant>> actParticipantTable)
	throws WFServiceException {
		IWFInstancePool wfInstancePool = null;
		wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal workItemObj= wfInstancePool.findWorkItemInstanceByID(workItemID);
		
		// Unlike the other lookups, a missing work item here raises a message-only
		// WFServiceException with no error code.
		if (workItemObj == null) {
			throw new WFServiceException("workItemID=" + workItemID + "doesn't exist!");
		}

		long procInstID=workItemObj.getProcessInstID();
		long procDefID=workItemObj.getProcessDefID();

		long actInstID=workItemObj.getActivityInstID();
		int entityType=2;
		WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext= wfProcessInst.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity =wfProcessInstContext.getProcessInstAttrEntity();
		Element nextActsE=wfProcessInstAttrEntity.getEntityChildNode(entityType, String.valueOf(actInstID), "list[@listType=\"NextActivity\"]");
		if(nextActsE == null) return null;
		Activity[] nextActs= null;
		List nextActList = XML.getAllChildElements(nextActsE);
		nextActs=new Activity[nextActList.size()];
		for(int i=0; nextActList.size()>0 && i<nextActList.size(); i++){
			Element nextActE = (Element)nextActList.get(i);
			String actDefID = XML.getNodeValue(nextActE);
			// Each stored ID is resolved against the current definition; an ID no longer present
			// there throws.
			nextActs[i]=getActivityObjByActDefID(procDefID, actDefID);
			if(nextActs[i].getType().equals("manual")){ //person activity
				ManualActivity manulObj = (ManualActivity)nextActs[i];
				// Participants are read only for manual successors whose participant type is
				// organization-list and that allow participants to be appointed.
				if(manulObj.getParticipantInfo().getParticipantType().equals("organization-list") && 
						manulObj.isAllowAppointParticipants()){ //允许指定参与者的      
					String entityID = nextActs[i].getId();
					// Appointed participants live under entity type 3, keyed by the successor's
					// activity definition ID, not by an instance ID.
					int Type = 3;
					Element actElem = wfProcessInstAttrEntity.getEntityChildNode(Type, entityID, "list[@listType=\"Participant\"]");
					// With no stored participant list, the activity stays in the result but gets
					// no entry in actParticipantTable.
					if(actElem ==null ) continue;
					List<Participant> participantStr = new ArrayList<Participant>();	
					List participantList = XML.getAllChildElements(actElem);
					for(int k=0; participantList!=null && k<participantList.size(); k++){
						Element participantE = (Element)participantList.get(k);
						Participant tempParStr =null;
						try {
							tempParStr=new Participant();	
							// Each participant element supplies name, id and type child values. An
							// XMLException while reading them is rethrown as WFEngineException.
							tempParStr.setParticipantName(XML.getNodeValue(participantE, "name"));
							tempParStr.setParticipantID(XML.getNodeValue(participantE, "id"));
							tempParStr.setParticipantType(XML.getNodeValue(participantE, "type"));
						} catch (XMLException e) {
							throw new WFEngineException(e, "queryNextActsNeedAppointParticipant:Exception " +
									" while get participant name!");
						}
						participantStr.add(tempParStr);
					}
					// If the same successor ID is stored twice, the later participant list
					// overwrites the earlier one in the table.
					actParticipantTable.put(nextActs[i].getId(), participantStr);
				}
			}
		}	
		
		return nextActs;
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager#removeAppointedNextActivities(com.peldelia.workflow.api.engine.WFSessionHandle, long, org.w3c.dom.Element)
	 */
	public void removeAppointedNextActivities(WFSessionHandle handle,long workItemID, Element nextActsList)
	throws WFServiceException {
		IWFInstancePool wfInstancePool = null;
		wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal workItemObj= wfInstancePool.findWorkItemInstanceByID(workItemID);
		if(workItemObj!=null){
			// The joined ID string is kept only for the log message written after removal.
			String actStr= nextActStr(nextActsList);
			long procInstID=workItemObj.getProcessInstID();
			long actInstID=workItemObj.getActivityInstID();
			int entityType=2;
			try{
				//待删除的后继活动表
				Hashtable<String, String> nextActIDTable = new Hashtable<String, String>();
				if(nextActsList != null){
					List actList = XML.getAllChildElements(nextActsList);
					if(actList != null){
						for(int i=0; i<actList.size(); i++){
							Element actIDE = (Element)actList.get(i);
							String actID = XML.getNodeValue(actIDE);
							nextActIDTable.put(actID, "true");
						}
					}
				}

				WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
				WFProcessInstContext wfProcessInstContext= wfProcessInst.getProcessInstContext();
				WFProcessInstAttrEntity wfProcessInstAttrEntity =wfProcessInstContext.getProcessInstAttrEntity();
				Element srcNextActsList = wfProcessInstAttrEntity.getEntityChildNode(entityType,String.valueOf(actInstID),"list[@listType=\"NextActivity\"]");

				if(srcNextActsList != null){
					List srcActList = XML.getAllChildElements(srcNextActsList);
					for(int j=0; j<srcActList.size(); j++){
						Element srcActIDE = (Element)srcActList.get(j);
						String srcActID = XML.getNodeValue(srcActIDE);
						String isExistNextActID  = nextActIDTable.get(srcActID);
						// Removes each stored entry whose ID was requested. Example: stored [B, C,
						// D] with removal of [C, X] leaves [B, D]; X, which is not stored, is
						// ignored without error.
						if(isExistNextActID != null && isExistNextActID.equals("true")){
							srcActIDE.getParentNode().removeChild(srcActIDE);
						}
					}
				}
				// Writes the stored list back whether or not any entry was removed.
				wfProcessInstAttrEntity.setEntityChildNode(entityType,String.valueOf(actInstID), "/", srcNextActsList);
				logger.log(20000,"Remove successfully! This free activity [actDefID:"+workItemObj.getActivityDefID()+","+"actInstID:"+workItemObj.getActivityInstID() +
						",workItemID:"+workItemObj.getWorkItemID()+" its succeed activity is " + actStr + "].");

			}catch(WFServiceException e){
				throw e;
			}
		}else{
			throw new WFServiceException(21040006,new Object[]{Long.valueOf(workItemID)});
		}
	}

	/**
	 * 通过actid获得Activity定义对象
	 * @param procDefID
	 * @param actDefID
	 * @return
	 * @throws WFServiceException
	 */
	private Activity getActivityObjByActDefID(long procDefID,String actDefID)
	throws WFServiceException{
		// Linear search over the cached process definition. The ID is trimmed first, so " B "
		// matches B. It never returns null: an ID that is not found throws WFServiceException
		// carrying the ID and procDefID.
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
		List actList = procDef.getActivitys();
		actDefID=actDefID.trim();
		Activity act =null;
		for(int i=0; actList.size()>0 && i<actList.size(); i++){
			Activity temp =(Activity) actList.get(i);
			if(temp.getId().equals(actDefID)){
				act=temp;
				break;
			}
		}
		if(act==null){
			throw new WFServiceException(21040003,new Object[]{actDefID,Long.valueOf(procDefID)});
		}
		return act;
	}

	/**
	 * Adds tempAct to nextActList unconditionally, or, when the free activity limits successors to
	 * manual activities, only if tempAct is a manual or finish activity.
	 */
	private void filtActsByIsOnlyLimitedManualActivity(Activity act, Activity tempAct, List<Activity> nextActList){
		//判断是否限定后继活动只能是手工活动和结束活动
		if(((ManualActivity)act).getFreeActivityInfo().isOnlyLimitedManualActivity()){		
			if(tempAct.getType().equals("manual")
					|| tempAct.getType().equals("finish"))
				nextActList.add(tempAct);
		}
		else
			nextActList.add(tempAct);
	}
	/**
	 * Joins the values of the ActivityID children with commas, e.g. [B, C] gives "B,C". No
	 * children give "", and a null lookup result throws.
	 */
	private String nextActStr(Element nextActsList)
	throws WFServiceException{
		List actIDList = XML.getChildElements(nextActsList,"ActivityID");
		String actStr="";
		if(actIDList!=null){
			for(int i=0; i<actIDList.size(); i++){
				Element actIDE = (Element)actIDList.get(i);				
				if(i==0){
					actStr=XML.getNodeValue(actIDE);
				}else{
					actStr = actStr + "," + XML.getNodeValue(actIDE);
				}
			}
		}else{
			throw new WFServiceException("nextActsList set error! nextActsList ="+XML.node2String(nextActsList));
		}
		return actStr;
	}

	public List<WFActivityDefine> queryAppointedNextActivitysOfFreeActivity(
			WFSessionHandle handle, long workItemID) throws WFServiceException {
		Hashtable actParticipantTable = new Hashtable();
		Activity[] arr = null;
		try{
		    // Any exception from the lookup propagates unchanged.
		    arr = queryAppointedNextActsOfFreeActivity(handle, workItemID, actParticipantTable);
		}catch(WFServiceException ex){
			throw ex;
		}
		List<WFActivityDefine> actList = new ArrayList<WFActivityDefine>();
		// No stored successor list is turned into an empty list here, so callers of this method
		// never see null.
		if(arr == null) return actList;
		for(int i=0; i<arr.length; i++){
			// Each successor definition is converted to its WFActivityDefine. Appointed
			// participants from the appoint-participant manager, looked up by work item and
			// activity ID, are attached only when that lookup returns non-null.
			WFActivityDefine  actDefine = arr[i].getUserBean();
			List<Participant> appointedParticipants = ProcessEngineService.getAppointParticipantManager().queryAppointedNextActParticipant(handle, workItemID, actDefine.getId());
			if(appointedParticipants != null){
				actDefine.setAppointedParticipants(appointedParticipants);
			}			
			actList.add(actDefine);
		}
		return actList;
	}
	public void appointNextActsOfFreeActivityByActivityInstID(
			WFSessionHandle handle, long activityInstID,
			Element nextActsList, String appointStrategy)
			throws WFServiceException {
		//通过活动定义id获取活动可能连接的下个活动
		IWFInstancePool wfInstancePool = null;
		wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
		// Same flow as appointNextActsOfFreeActivity, but it starts from an activity instance. The
		// process definition ID comes from the owning process instance instead of from a work
		// item.
		WFActivityInstInternal workItemObj= wfInstancePool.findActivityInstanceByID(activityInstID);
		if(workItemObj!=null){
			// Called only for its check: it throws when the ActivityID child lookup returns null.
			// The joined string is discarded.
			nextActStr(nextActsList);
			long procInstID=workItemObj.getProcessInstID();
			long actInstID= activityInstID;
			WFProcessInstInternal wfp = wfInstancePool.findProcessInstanceByID(procInstID);
			long procDefID=wfp.getProcessDefID();
			int entityType=2;
			// The candidates come from the instance-based variant, which does not check whether
			// the activity is free.
			Activity[] possibleNextAcs=queryPossibleNextActsOfFreeActivityByActivityInstID(handle,procDefID,workItemObj.getActivityDefID());
			Hashtable<String, String> possibleNextActTable=new Hashtable<String, String>();
			//封装成Hashtable，加快后边的查询
			for(int m=0;m<possibleNextAcs.length;m++){
				possibleNextActTable.put(possibleNextAcs[m].getId(), "true");
			}
			//判断指定的下个活动是否是可能的下个活动
			if(nextActsList!=null){
				List actList = XML.getAllChildElements(nextActsList);
				for(int n=0; n<actList.size(); n++){
					Element actE = (Element)actList.get(n);
					String actID = XML.getNodeValue(actE);
					// The first appointed ID that is not a candidate throws before anything is
					// stored.
					if(possibleNextActTable.get(actID) == null){
						throw new WFServiceException(21042002,new Object[]{actID});
					}
				}
			}
			try{

				if(!nextActsList.getTagName().equals("list")){
					throw new WFServiceException("NextActivityList set error! nextActsList ="+XML.node2String(nextActsList));
				}
				WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
				WFProcessInstContext wfProcessInstContext= wfProcessInst.getProcessInstContext();

				WFProcessInstAttrEntity wfProcessInstAttrEntity =wfProcessInstContext.getProcessInstAttrEntity();
				Element srcNextActE=wfProcessInstAttrEntity.getEntityChildNode(entityType,String.valueOf(actInstID),"list[@listType=\"NextActivity\"]");
				// "set", or no stored list, replaces the list with the caller's element. "append"
				// merges only IDs not yet stored, and any other strategy writes nothing.
				if(appointStrategy.equals("set") || srcNextActE==null){
					nextActsList.setAttribute("listType","NextActivity");
					wfProcessInstAttrEntity.setEntityChildNode(entityType,String.valueOf(actInstID) ,"/",nextActsList);
				}else if(appointStrategy.equals("append")){
					//判断原来已有的下个活动表
					Hashtable srcNextActTable=new Hashtable<String, String>();
					List srcNextActList = XML.getAllChildElements(srcNextActE);
					for(int k=0; k<srcNextActList.size(); k++){
						Element srcActE = (Element)srcNextActList.get(k);
						String srcActID = XML.getNodeValue(srcActE);
						srcNextActTable.put(srcActID, "true");
					}
					List list = XML.getAllChildElements(nextActsList);
					if(list!=null){
						for(int i=0; i<list.size(); i++){
							Element actE = (Element)list.get(i);
							String actID = XML.getNodeValue(actE);
							if(srcNextActTable.get(actID) == null){
								// Imported from the caller's document before appending, so that
								// the node belongs to the stored list's document.
								srcNextActE.appendChild(srcNextActE.getOwnerDocument().importNode(actE, true));
							}
						}
						wfProcessInstAttrEntity.setEntityChildNode(entityType,String.valueOf(actInstID) ,"/",srcNextActE);
					}
				}
			}catch(WFServiceException e){
				throw e;
			}
		}else{
			// Unlike the work-item variants, the missing ID is passed as a String.
			throw new WFServiceException(21040006,new Object[]{String.valueOf(activityInstID)});
		}
	
	}
	/**
	 * Computes candidates from a process definition ID and an activity definition ID. It applies
	 * the same three range strategies and the manual-only filter, but skips the free-activity
	 * check. The next-activities range is read through DefinitionEngineService's definition
	 * manager.
	 */
	public Activity[] queryPossibleNextActsOfFreeActivityByActivityInstID(
			WFSessionHandle handle, long procDefID,String actDefID)
			throws WFServiceException {
		if(actDefID != null){
			// The cast requires a manual activity; a null actDefID skips to the exception at the
			// end.
			ManualActivity act=(ManualActivity)getActivityObjByActDefID(procDefID,actDefID);
			List<Activity> nextActList = new ArrayList<Activity>();
				String freeRange = act.getFreeActivityInfo().getFreeRangeStrategy();
				if(freeRange.equals("freeWithinProcess")){ //3种自由流的范围
					WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
					List actList = procDef.getActivitys();
					for(int j=0; actList.size()>0 && j<actList.size(); j++){
						Activity tempAct = (Activity)actList.get(j);
						if(tempAct.getId().equals(act.getId()) 
								|| tempAct.getType().equals("start")) continue;
						filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
					}
				}else if(freeRange.equals("freeWithinNextActivites")){
					Activity[] tempActs =
						DefinitionEngineService.getDefinitionManager().queryNextActivities(handle, procDefID,act.getId());
					for(int k=0; tempActs.length>0 && k<tempActs.length; k++){
						filtActsByIsOnlyLimitedManualActivity(act, tempActs[k], nextActList);
					}
				}else if(freeRange.equals("freeWithinActivityList")){
					List tempActs= act.getFreeActivityInfo().getNextActivities();
					for(int m=0; tempActs.size()>0 && m<tempActs.size(); m++){
						String actID = (String)tempActs.get(m);
						Activity tempAct = getActivityObjByActDefID(procDefID, actID);
						filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
					}
				}

			Activity[] nextActs= new Activity[nextActList.size()];
			for(int i=0; i<nextActList.size(); i++){
				nextActs[i]= nextActList.get(i);
			}
			return nextActs;
		}else{
			throw new WFServiceException(21040006,new Object[]{actDefID});
		}
	}
}
