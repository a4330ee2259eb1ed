/*
 * Contract for running one application call described by an invoke context.
 */
package com.peldelia.workflow.application.invoke;

import com.peldelia.workflow.application.IInvokeContext;

public interface IInvoker {

    public abstract void invoke(IInvokeContext invoke) throws Throwable;

}
