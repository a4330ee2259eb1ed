/*
 * Converts between persistent workflow objects, WFUserObject and SDO DataObject. It covers
 * internal to user, internal to DataObject, user to internal, user to DataObject and DataObject to
 * user, each with a single-object and a list form.
 */
package com.peldelia.workflow.api;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.util.List;

public interface IWFObjectTransformService {

	public List<WFUserObject> internalObject2UserObject(List<? extends PersistentObject> objects);
	
	public WFUserObject internalObject2UserObject(PersistentObject object);
	
	public DataObject internalObject2DataObject(PersistentObject object);
	
	public List<DataObject> internalObject2DataObject(
			List<? extends PersistentObject> objects);

	public PersistentObject userObject2InternalObject(WFUserObject userObject);

	public List<PersistentObject> userObject2InternalObject(
			List<? extends WFUserObject> userObjects);

	public DataObject userObject2DataObject(WFUserObject userObject);

	public List<DataObject> userObject2DataObject(
			List<? extends WFUserObject> userObjects);

	public WFUserObject dataObject2UserObject(DataObject dataObject); 
	
	public List<WFUserObject> dataObject2UserObject(List<DataObject> dataObjects);

	/**
	 * Performs the same conversion as the List overload, but accepts an array of persistent
	 * objects.
	 */
	public List<WFUserObject> internalObject2UserObject(PersistentObject[] models);
	

}
