/*
 * Adapts a WFWorkItemParticipant user object to the persistence base class: each property getter
 * and setter reads or writes that wrapped object, and the object holds no participant data of its
 * own. When the object is inCache, setters log old and new values through logUpdate. Setting the
 * participant type or ID rebuilds the global ID from the two whenever both are present.
 * convert2DataObject turns the wrapped object into an SDO DataObject, and compareTo orders
 * participants by their participant index.
 */
package com.peldelia.workflow.model.rt.das;

import com.peldelia.eos.wf.service.api.omdefinition.ParticipantConstUtil;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.spi.data.WFWorkItemParticipant;
import com.peldelia.workflow.util.StringUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class WFWIParticipant extends PersistentObject implements Comparable {
     /**
      * Backing store for every property. Each constructor fills it, so getUserObject never returns
      * null after construction.
      */
     WFWorkItemParticipant userObject = null;

    public DataObject convert2DataObject() {
        // Looks up the registered SDO type for WFWorkItemParticipant by namespace and name, then
        // converts the current user object with DataUtil.
        Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data","WFWorkItemParticipant");
        return DataUtil.toDataObject(userObject, type);
    }

    public WFWorkItemParticipant getUserObject() {
        return userObject;
    }

    public WFWIParticipant() {
        userObject = new WFWorkItemParticipant();
    }

    /**
     * Starts from a fresh user object and copies the argument's bean properties onto it, so the
     * argument itself is not stored. The reflection exceptions from BeanUtils are passed on to the
     * caller.
     */
    public WFWIParticipant(WFWorkItemParticipant userObject)
            throws IllegalAccessException, InvocationTargetException {
        this();
        BeanUtils.copyProperties(this.userObject, userObject);
    }

    /**
     * When fieldKey is true, a new WIParticID comes from the unique service. inCache is still
     * false at this point, so the assignment is not logged.
     */
    public WFWIParticipant(boolean fieldKey) {
        this();
        if (fieldKey) {
            setWIParticID(ServiceFactory.getUniqueService()
                    .getNextWIParticiID());
        }
    }


	public String getDelegateType() {
		return StringUtil.ifNullToBlank(getUserObject().getDelegateType());
	}
	public void setDelegateType(String delegatetype) {
		getUserObject().setDelegateType(delegatetype);
	}
	public int getParticipantIndex() {
		return getUserObject().getParticipantIndex();
	}
	public void setParticipantIndex(int participantIndex) {
		getUserObject().setParticipantIndex(participantIndex);
	}
	
	public String getParticipantName(){
	return StringUtil.ifNullToBlank(getUserObject().getParticipantName());
	}

	public void setParticipantName(String participantName){
	if(inCache)
	{
	// The old value is read through the getter, so the log gets the ifNullToBlank result, not the
	// raw stored value.
	String oldValue = getParticipantName();
	getUserObject().setParticipantName(participantName);
	super.logUpdate("participantName",oldValue,participantName);
	}
	else
	{
	getUserObject().setParticipantName(participantName);
	}
	}

	/**
     * 得到查询用对象 .
     * @return 查询用对象.
     */
    public static WFWIParticipant getCriteriaObject(){
    	// Builds a query template through the setters. Because setParticipantType and
    	// setParticipantID each call rebuildParticipant, the global ID is touched only if
    	// StringUtil.isNull rejects neither blank value.
    	WFWIParticipant o = new WFWIParticipant();
    	o.setWIParticID(-2147483647L);
    	o.setWorkItemID(-2147483647L);
    	o.setParticipantType(null);
    	o.setParticipantID(null);
    	o.setPartiInType(null);
    	o.setParticipantName(null);    	
    	return o;
    }
    
    public String getParticipantID() {
        return StringUtil.ifNullToBlank(getUserObject().getParticipantID());
    }
    
    public String getParticipantType() {
        return StringUtil.ifNullToBlank(getUserObject().getParticipantType());
    }
    
    public String getPartiInType() {
        return StringUtil.ifNullToBlank(getUserObject().getPartiInType());
    }
    
    public long getWIParticID() {
        return getUserObject().getWIParticID();
    }
    
    public long getWorkItemID() {
        return getUserObject().getWorkItemID();
    }
    
 
    public void setParticipantID(String participantID) {
		if (inCache) {
            String oldValue = getParticipantID();
            getUserObject().setParticipantID(participantID);
            super.logUpdate("participantID",oldValue,participantID);
        } else {
            getUserObject().setParticipantID(participantID);
        }
        // Keeps the global ID in step with the new participant ID. setPartiInType does not rebuild
        // it, so changing that field leaves the global ID as it was.
        rebuildParticipant();
    }

    public void setParticipantType(String participantType) {
        if (inCache) {
            String oldValue = getParticipantType();
            getUserObject().setParticipantType(participantType);
            super.logUpdate("participantType",oldValue,participantType);
        } else {
            getUserObject().setParticipantType(participantType);
        }

        rebuildParticipant();
    }

    public void setPartiInType(String partiInType) {
        if (inCache) {
            String oldValue = getPartiInType();
            getUserObject().setPartiInType(partiInType);
            super.logUpdate("partiInType",oldValue,partiInType);
        } else {
            getUserObject().setPartiInType(partiInType);
        }
    }
    
    public void setWIParticID(long wiParticID) {
        if (inCache) {
            Long oldValue = new Long(getWIParticID());
            getUserObject().setWIParticID(wiParticID);
            super.logUpdate("WIParticID",oldValue,new Long(wiParticID));
        } else {
            getUserObject().setWIParticID(wiParticID);
        }
    }
    
    public void setWorkItemID(long workItemID) {
        if (inCache) {
            Long oldValue = new Long(getWorkItemID());
            getUserObject().setWorkItemID(workItemID);
            super.logUpdate("workItemID",oldValue,new Long(workItemID));
        } else {
            getUserObject().setWorkItemID(workItemID);
        }
    }
    
	/**
	 * 得到表名 
	 * @return 表名
	 */
	public String getTableName() {
		return "WFWIParticipant";
	}
	
	@Override
	public Object getKeyValue() {
		// The key is the WIParticID boxed as a Long.
		return new Long(getWIParticID());
	} 

	
	/**
	 * Returns the same value as getGlobalID.
	 */
	public String getGlobalParticipant(){
	    return StringUtil.ifNullToBlank(getUserObject().getGlobalID());
	}
 
	
    private void rebuildParticipant() {
        // A new global ID is computed only when both type and ID are present. If either is
        // missing, the old global ID stays in place and is not cleared.
        if (!(StringUtil.isNull(getParticipantType()) ||
                StringUtil.isNull(getParticipantID()))) {
            setGlobalID(ParticipantConstUtil.getGlobalWFParticipantID(
                    getParticipantType(), getParticipantID()));
        }
    }

    @SuppressWarnings("unused")
    private void participantChanged(String globalParticipantID) {
        ParticipantConstUtil.SplitResult result = ParticipantConstUtil.splitGlobalID(globalParticipantID);
        setParticipantType(result.type);
        setParticipantID(result.localParticipantID);
    }

	public int compareTo(Object o) {
		// Orders by participantIndex by subtraction: an index of 2 against 5 gives -3, so it sorts
		// first. The argument is cast, so a non-WFWIParticipant throws ClassCastException.
		return getParticipantIndex() - ((WFWIParticipant)o).getParticipantIndex();
	}
	
	public String getGlobalID(){
	    return StringUtil.ifNullToBlank(getUserObject().getGlobalID());    
	}

	
	public void setGlobalID(String globalID){
		if(inCache) {
		    String oldValue = getGlobalID();
		    getUserObject().setGlobalID(globalID);
		    super.logUpdate("globalID",oldValue,globalID);
		}else {
		    getUserObject().setGlobalID(globalID);
		}
	}

}
