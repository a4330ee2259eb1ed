package com.peldelia.workflow.util.perform;

/**
 * Each execute call creates 100 objects; the last one is kept so the allocations cannot be
 * dropped as dead code.
 */
public class RunnerNewObject implements Runner {
    Object last;

    public void initialize() {
    }

    public void execute() {
        // Ten calls allocate 1,000 objects; only the last one of each call stays reachable.
        for (int i = 0; i < 100; i++) {
            last = new Object();
        }
    }

    public void destroy() {
    }
}
