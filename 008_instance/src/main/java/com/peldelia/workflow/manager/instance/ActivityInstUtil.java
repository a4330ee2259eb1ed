/*
 * Selects an activity instance from a list by matching its activityInstID string against the
 * requested ID.
 */
package com.peldelia.workflow.manager.instance;

import com.allavan.system.annotation.Bizlet;

import commonj.sdo.DataObject;

import java.util.List;

import org.apache.commons.lang.StringUtils;

@Bizlet
public class ActivityInstUtil {

    @Bizlet
    public static DataObject getFirstActivityInst(List<DataObject> activityInstList, String activityInstID) {
        for (DataObject activityInst : activityInstList) {
            if (StringUtils.equals(activityInst.getString("activityInstID"), activityInstID)) {
                return activityInst;
            }
        }
        // With no match, this falls back to the first element, or returns null when the list is
        // empty.
        return (activityInstList.size() > 0 ? activityInstList.get(0) : null);
    }

}
