package com.peldelia.workflow.model.rt.das.base;

/**
 * Callbacks an ObjectLogList makes before appending an entry and before clearing.
 */
public interface ObjectLogListListener {
    public void toAdd(ObjectLog ol,ObjectLogList oll);
    public void toClear(ObjectLogList oll);
}
