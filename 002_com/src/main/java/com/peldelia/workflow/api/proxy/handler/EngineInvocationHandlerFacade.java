/*
 * Guards engine actions against the licensed concurrency limit. before reads the license's
 * concurrency property once, on its first call, and under a limited license counts the action in
 * and asks the license whether the new count is allowed, while after counts it out again. The
 * count and the license type are static, so all callers share one count.
 */
package com.peldelia.workflow.api.proxy.handler;

import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.workflow.api.proxy.EngineTxAction;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;

public class EngineInvocationHandlerFacade {
    private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(EngineInvocationHandlerFacade.class);
    static Object lock = new Object();
    static String licenseType = null;
    final static String LICENSETYPE_UNLIMIT = "UNLIMIT";
    final static String LICENSETYPE_LIMIT = "LIMIT";
    static int currentConcurrency = 0;

    public static boolean before(EngineTxAction action) {
        // 延迟加载license类型，加载时机：本方法被调用时
        if (licenseType == null) {
            synchronized (lock) {
                String sConcurrency = ImprimaturMgr.getImprimaturPropertyValue("concurrency");
                if (sConcurrency.equals("unlimited")) {
                    licenseType = LICENSETYPE_UNLIMIT;
                } else {
                    licenseType = LICENSETYPE_LIMIT;
                }
            }
        }

        // licenseType only ever holds one of the two constants, so reference comparison matches;
        // the count is raised before the check, so with two actions already running the license is
        // asked about 3.
        if (licenseType == LICENSETYPE_LIMIT) {
            addConcurrency();
            if (!ImprimaturMgr.checkComponent("concurrency", "" + currentConcurrency)) {
                System.out.println("Concurrent thread number exceeds license limit");
                sysLogger.log(40000, "License concurrency exceed!!!");
                return false;
            }
        }

        return true;
    }

    public static void after(EngineTxAction action, Throwable thowable) {
        if (licenseType == LICENSETYPE_LIMIT) {
            subConcurrency();
        }
    }

    private static synchronized void subConcurrency() {
        currentConcurrency--;
    }

    private static synchronized void addConcurrency() {
        currentConcurrency++;
    }
}
