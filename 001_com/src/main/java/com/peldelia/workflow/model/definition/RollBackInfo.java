/*
 * Holds the application invoked on rollback as a ToolAppInfo, which is created with the object and
 * has no setter.
 */
package com.peldelia.workflow.model.definition;

public class RollBackInfo {
    ToolAppInfo toolAppInfo = new ToolAppInfo();

    public ToolAppInfo getToolAppInfo() {
        return toolAppInfo;
    }
}
