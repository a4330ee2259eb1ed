/*
 * Contract for invoking a named application with one parameter map and a mode string, with results
 * read separately through getAppResult.
 */
package com.peldelia.workflow.api;

import java.util.HashMap;

public interface ApplicationInvocatorOld {

    public final static String MODE_SYNC = "SYNC";

    public final static String MODE_ASYNC = "ASYNC";

    public int invokeApplication(String appName, long procInstID, long actInstID, HashMap params, String mode);

    public HashMap getAppResult();

}
