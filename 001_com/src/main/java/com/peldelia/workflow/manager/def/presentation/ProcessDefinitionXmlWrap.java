/*
 * Holds one process definition split into XML strings: a head string, a process definition ID, and
 * a map from activity name to that activity's XML, kept serializable so it can be passed as one
 * object.
 */
package com.peldelia.workflow.manager.def.presentation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProcessDefinitionXmlWrap implements Serializable {
    private Map<String, String> activities = new HashMap<String, String>();
    
    private String processHead;
    
    private long processDefID;

    public Map<String, String> getActivities() {
        return activities;
    }

    public void setActivities(Map<String, String> activities) {
        // The given map is stored as is, so later putActivity calls write into the caller's map.
        this.activities = activities;
    }

    public String getProcessHead() {
        return processHead;
    }

    public void setProcessHead(String processHead) {
        this.processHead = processHead;
    }

    public long getProcessDefID() {
        return processDefID;
    }

    public void setProcessDefID(long processDefID) {
        this.processDefID = processDefID;
    }
    
    /**
     * Keyed by name, so putting a second activity with the same name replaces the earlier XML;
     * getActivity returns null for a name never put.
     */
    public void putActivity(String activityName, String xmlString) {
        activities.put(activityName, xmlString);
    }
    
    public String getActivity(String activityName) {
        return activities.get(activityName);
    }
}
