/*
 * Lets callers name, check and read back the participants explicitly assigned to the next
 * activities of a work item, through the engine's appoint-participant manager. Each method opens a
 * session handle from WFBizletUtil, sets the method's name on it, makes one engine call and passes
 * the handle to disConnect in a finally block. Participants go to the engine as a DOM "list"
 * element whose "Participant" children carry id, name and type. Results come back as engine
 * Participant or Activity objects. They are converted either to WFParticipant and WFActivityDefine
 * beans or, in the 4SDO variants, to SDO DataObjects.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFAppointActivityManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.util.XML;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 显式指定活动参与者接口
 *
 */
public class WFAppointActivityManager implements IWFAppointActivityManager {

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFAppointActivityManager#appointActivityParticipant(long, java.lang.String, com.allavan.workflow.omservice.WFParticipant[])
	 */
	public void appointActivityParticipant(long workItemID, String activityDefID,
			WFParticipant[] participant) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("appointActivityParticipant");
			// A null or empty array makes this a no-op: the engine is never called, and the method
			// only opens and releases a handle.
			if (participant != null && participant.length > 0) {
				// The element is created from the system empty document but never appended to it,
				// so it serves only as a detached container for the engine call.
				Element nextActsList = XML.getSystemEmptyDom().createElement("list");
				for (int i = 0; i < participant.length; i++) {
					// Entries with a null or empty id are skipped, so ids "u1", "" and null yield
					// a single Participant child.
					if (participant[i].getId() != null && !participant[i].getId().equals("")) {
						Element partElem = XML.appendChild(nextActsList, "Participant");
						XML.appendChild(partElem, "id", participant[i].getId());
						XML.appendChild(partElem, "name", participant[i].getName());
						XML.appendChild(partElem, "type", participant[i].getTypeCode());
					}
				}
				// This call runs even when every id was blank, in which case the engine receives a
				// list with no children.
				EngineService.getAppointParticipantManager().appointNextActParticipant(handle, workItemID, activityDefID, nextActsList);
			}
		} catch (WFServiceException e) {
			throw e;
		} finally {
			// If getSessionHandle threw, handle is still null when it reaches disConnect.
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFAppointActivityManager#isNeedAppointNextActivityParticipant(long)
	 */
	public boolean isNeedAppointNextActivityParticipant(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("isNeedAppointNextActivityParticipant");
			boolean isNeedAppointNextPars = EngineService.getAppointParticipantManager().isNeedAppointNextActsParticipant(handle, workItemID);
			return isNeedAppointNextPars;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFAppointActivityManager#queryAppointedActivityParticipants(long, java.lang.String)
	 */
	public List<WFParticipant> queryAppointedActivityParticipants(long workItemID, String activityDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryAppointedActivityParticipants");
			// The engine returns the participants already appointed to the given activity
			// definition within this work item's context.
			List<Participant> result = EngineService.getAppointParticipantManager().queryAppointedNextActParticipant(handle, workItemID, activityDefID);
			List<WFParticipant> retList = new ArrayList<WFParticipant>();
			// Each engine Participant is mapped through getUserObject in list order, so an empty
			// engine result gives an empty list.
			for (Participant participant : result) {
				retList.add(participant.getUserObject());
			}
			return retList;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFAppointActivityManager#queryNextActivitesNeedAppointParticipant4SDO(long)
	 */
	public DataObject[] queryNextActivitesNeedAppointParticipant4SDO(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextActivitesNeedAppointParticipant4SDO");
			// The table is passed in empty and read back after the call, keyed by each returned
			// activity's id, so the engine call is what fills it.
			Hashtable<String, List<Participant>> actParticipantTable = new Hashtable<String, List<Participant>>();
			Activity[] arr = EngineService.getAppointParticipantManager().queryNextActsNeedAppointParticipant(handle, workItemID, actParticipantTable);
			DataObject[] datas = new DataObject[arr.length];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = arr[i].getDataObject();
				// Hashtable.get returns null for a missing key, so an activity with no entry gets
				// null for appointedParticipants rather than an empty list.
				datas[i].set("appointedParticipants", actParticipantTable.get(arr[i].getId()));
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFAppointActivityManager#queryNextActivitesNeedAppointParticipant(long)
	 */
	public List<WFActivityDefine> queryNextActivitesNeedAppointParticipant(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextActivitesNeedAppointParticipant");
			Hashtable<String, List<Participant>> actParticipantTable = new Hashtable<String, List<Participant>>();
			Activity[] arr = EngineService.getAppointParticipantManager().queryNextActsNeedAppointParticipant(handle, workItemID, actParticipantTable);
			List<WFActivityDefine> result = new ArrayList<WFActivityDefine>();
			for (int i = 0; i < arr.length; i++) {
				WFActivityDefine actDefine = arr[i].getUserBean();
				// Same lookup as the SDO variant, but keyed by the bean's getId instead of the
				// Activity's getId.
				actDefine.setAppointedParticipants(actParticipantTable.get(actDefine.getId()));
				result.add(actDefine);
			}
			return result;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFAppointActivityManager#appointActivityParticipant4SDO(long, java.lang.String, commonj.sdo.DataObject[])
	 */
	public void appointActivityParticipant4SDO(long workItemID, String activityDefID, DataObject[] participantSDO) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("appointActivityParticipant4SDO");
			List<WFParticipant> partList = new ArrayList<WFParticipant>();
			for (int i = 0; i < participantSDO.length; i++) {
				DataObject object = participantSDO[i];
				WFParticipant part = new WFParticipant(object);
				partList.add(part);
			}
			// partList is never null at this point; only its size decides, so an empty SDO array
			// skips the engine call.
			if (partList != null && partList.size() > 0) {
				Element nextActsList = XML.getSystemEmptyDom().createElement("list");
				for (WFParticipant pr : partList) {
					// Here entries are filtered by blank name, not blank id as in
					// appointActivityParticipant, so an entry with an id but no name is dropped.
					if (pr.getName() != null && !pr.getName().equals("")) {
						Element partElem = XML.appendChild(nextActsList, "Participant");
						XML.appendChild(partElem, "id", pr.getId());
						XML.appendChild(partElem, "name", pr.getName());
						XML.appendChild(partElem, "type", pr.getTypeCode());
					}
				}
				EngineService.getAppointParticipantManager().appointNextActParticipant(handle, workItemID, activityDefID, nextActsList);
			}
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFAppointActivityManager#queryAppointedActivityParticipants4SDO(long, java.lang.String)
	 */
	public DataObject[] queryAppointedActivityParticipants4SDO(long workItemID, String activityDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryAppointedActivityParticipants4SDO");
			List<Participant> result = EngineService.getAppointParticipantManager().queryAppointedNextActParticipant(handle, workItemID, activityDefID);
			// The array is sized to the engine result and filled index by index, so an empty
			// result gives a zero-length array.
			DataObject[] datas = new DataObject[result.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = result.get(i).getDataObject();
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

}
