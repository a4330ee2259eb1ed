/*
 * Loads and saves per-process-instance stored strings through the data access service: relative
 * data, process instance attributes and the relative data context. Each load returns an entity
 * holding either the stored string or EMPTY_DOM_STRING, so a missing or empty record still yields
 * an XML document with an empty data element. Each load or save failure is rethrown as a
 * WFRuntimeException carrying a numeric code and the process instance ID. Loading and saving the
 * context are passed on to the strategy object in dataCtxStoreStrategy.
 */
package com.peldelia.workflow.instpool;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataEntity4DOM;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class DASEntityStoreManager {

	public static DASEntityStoreManager INSTANCE = new DASEntityStoreManager();
	
	/**
	 * The private constructor stops other code from creating instances; callers go through
	 * INSTANCE.
	 */
	private DASEntityStoreManager(){}
	
	/**
	 * Content given to an entity when loading is skipped or the stored string is null or empty.
	 */
	final static String EMPTY_DOM_STRING = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><data></data></root>";

	/**
	 * With isPersitence false the database is not touched and the entity holds EMPTY_DOM_STRING; a
	 * DataAccessException becomes WFRuntimeException 21060002 with the instance ID.
	 */
	public WFRelativeDataEntity4DOM loadRelativeDataEntity4DOM(long procInstID, boolean isPersitence){
		WFRelativeDataEntity4DOM ent = new WFRelativeDataEntity4DOM(procInstID);
		String persistenceString = null;
		if(isPersitence){
			try{
				DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
				persistenceString = dasService.loadRelativeDataString(procInstID);
			}catch(DataAccessException e){
				throw new WFRuntimeException(21060002, new Object[] { 
						new Long(procInstID) }, e);
			}
		}
		if (isPersitence && persistenceString != null && !persistenceString.equals("")) {
			ent.setString(persistenceString);
		} else {
			ent.setString(EMPTY_DOM_STRING);
		}
		return ent;
	}

	public void saveRelativeDataEntity4DOM(WFRelativeDataEntity4DOM entity){
		try{
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			dasService.updateRelativeDataString(entity.getProcInstID(), entity.getString());
		}catch(Exception e){
			throw new WFRuntimeException(21060003,
					new Object[] { new Long(entity.getProcInstID()) }, e);
		}
	}
	
	/**
	 * Follows the same steps as loadRelativeDataEntity4DOM against the attribute store, failing
	 * with code 21060004.
	 */
	public WFProcessInstAttrEntity loadProcInstAttribute(long procInstID, boolean isPersitence){
		WFProcessInstAttrEntity ent = new WFProcessInstAttrEntity(procInstID);
		String persistenceString = null;
		if(isPersitence){
			try{
				DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
				persistenceString = dasService.loadProcessInstAttrDataString(procInstID);
			}catch(DataAccessException e){
				throw new WFRuntimeException(21060004, new Object[] { 
						new Long(procInstID) }, e);
			}
		}
		if (isPersitence && persistenceString != null && !persistenceString.equals("")) {
			ent.setString(persistenceString);
		} else {
			ent.setString(EMPTY_DOM_STRING);
		}
		return ent;	
	}
	
	public void saveProcessInstAttrEntity(WFProcessInstAttrEntity entity){
		try{
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			boolean b = dasService.updateProcInstAttrDataString(entity.getProcInstID(), entity.getString());
			// A false update result is taken to mean no attribute row exists yet: a row holding
			// only the instance ID is inserted and the update is run again, its result unchecked
			// the second time.
			if(!b){
				WFProcessInstAttr pia = new WFProcessInstAttr();
				pia.setProcessInstID(entity.getProcInstID());
				dasService.insertObject(pia);
				dasService.updateProcInstAttrDataString(entity.getProcInstID(), entity.getString());
			}
		}catch(Exception e){
			// Code 21060005 is also used when the context strategy fails to save.
			throw new WFRuntimeException(21060005,
					new Object[] { new Long(entity.getProcInstID()) }, e);
		}
	}
	
	//-----------------------------------------
	//	设计模式	：	Strategy
	//-----------------------------------------
	
	WFDataCtxStoreStrategy dataCtxStoreStrategy = new WFDataCtxStoreStrategy4StringClob();
	
	/**
	 * Passes straight to dataCtxStoreStrategy, so replacing that field changes how contexts are
	 * stored without changing callers.
	 */
	public WFRelativeDataContextEntity loadContextEntity(long procInstID, long procDefID, boolean fromPersistence){
		return dataCtxStoreStrategy.loadContextEntity(procInstID, procDefID, fromPersistence);
	}
	public void saveContextEntity(WFRelativeDataContextEntity rdCtx){
		dataCtxStoreStrategy.saveContextEntity(rdCtx);
	}
}
