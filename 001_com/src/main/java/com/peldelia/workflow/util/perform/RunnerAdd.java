/*
 * CPU workload: each instance picks two random digits once, and each execute call adds each of
 * them fifty times into a field.
 */
package com.peldelia.workflow.util.perform;

public class RunnerAdd implements Runner {
    int a;
    int b;
    /**
     * Kept per instance, since each worker thread has its own RunnerAdd.
     */
    int addResult;
    public void initialize() {
        // a and b are 0 to 9, because Math.random()*10 is below 10 and the cast truncates.
        a=(int)(Math.random()*10);
        b=(int)(Math.random()*10);
    }

    public void execute() {
        // Reset first so every call does the same work; 50 additions of a and 50 of b give
        // 50*(a+b), e.g. a=3, b=4 gives 350, at most 900, so the int cannot overflow.
        addResult=0;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
        addResult+=a;
        addResult+=b;
    }

    /**
     * Nothing to release, but the engine still calls destroy after its loop ends.
     */
    public void destroy() {
    }
}
