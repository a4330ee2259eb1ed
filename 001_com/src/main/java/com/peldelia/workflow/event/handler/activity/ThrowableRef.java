package com.peldelia.workflow.event.handler.activity;

/**
 * A mutable holder that lets a Throwable be set in one place and read in another.
 */
class ThrowableRef {
    private Throwable th;

    /**
     * @return the th
     */
    public Throwable getThrowable() {
        return th;
    }

    /**
     * @param t
     *            the th to set
     */
    public void setThrowable(Throwable t) {
        th = t;
    }
}
