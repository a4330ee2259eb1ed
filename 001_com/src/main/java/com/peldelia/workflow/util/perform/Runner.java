/*
 * Per-thread workload: initialize once, execute repeatedly, then destroy.
 */
package com.peldelia.workflow.util.perform;

public interface Runner {
    public void initialize() ;
    public void execute() ;
    public void destroy();
}
