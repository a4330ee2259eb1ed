/*
 * Mutable pair of a process instance ID and an activity instance ID. WFKeyTranslatorService
 * returns it when resolving a work item ID. The fields are public, so callers may read or write
 * them directly as well as through the accessors.
 */
package com.peldelia.workflow.api.idtrans;

/**
 * WFWorkItemID对象所映射的PROCESSINSTID与ACTIVITYID值的容器类
 * 
 */
public class WIIDMap
{
    public WIIDMap()
    {
        processInstID = 0;
        activityInstID = 0;
    }

    public WIIDMap(long ai_ProcessInstID, long ai_ActivityInstID)
    {
        processInstID = ai_ProcessInstID;
        activityInstID = ai_ActivityInstID;
    }

    public long getProcessInstID()
    {
        return processInstID;
    }

    public long getActivityInstID()
    {
        return activityInstID;
    }

    public void setProcessInstID(int ai_ProcessInstID)
    {
        processInstID = ai_ProcessInstID;
    }

    public void setActivityInstID(int ai_ActivityInstID)
    {
        activityInstID = ai_ActivityInstID;
    }

    /**
     * For example, a map built with (5, 7) prints "processinstid=5 actinstid=7".
     */
    public String toString()
    {
        return "processinstid=" + processInstID + " actinstid=" + activityInstID;
    }

    public long processInstID;
    public long activityInstID;
}
