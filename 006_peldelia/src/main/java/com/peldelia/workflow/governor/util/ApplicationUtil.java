/*
 * Returns a new empty list on every call; the appModelList argument is never read.
 */
package com.peldelia.workflow.governor.util;

import com.allavan.system.annotation.Bizlet;

import java.util.ArrayList;
import java.util.List;

@Bizlet("应用工具包")
public class ApplicationUtil {

    @Bizlet("getWorkflowConfigApplications")
    public static List getWorkflowConfigApplications(List appModelList) {
        List appList = new ArrayList();

        return appList;
    }
}
