/*
 * Writes one-line log4j entries that mark the start and end of an engine call, carrying the
 * context unique ID, the method name, the user, any positive IDs, the duration, the outcome and
 * the transaction result. A caller gets a LogRecord from createLog, fills in IDs and messages,
 * calls start, and then calls exactly one success or failure method. That method stamps the end
 * time, sets the outcome and transaction code, and writes the end line. When WARN is disabled,
 * createLog returns the shared emptyLog, whose useful flag is false, so most of its methods return
 * at once. Start lines are written at WARN, success end lines at INFO, and failure end lines at
 * ERROR.
 */
package com.peldelia.workflow.engine.scheduler.enginelog;

import com.allavan.data.datacontext.DataContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class EngineLogManager {

    /**
     * The TX_ codes are stored in LogRecord.txResult and turned into text by getTxResultString;
     * TX_NOTKNOWN leaves the Trans field out of the end line.
     */
    public static final int TX_NOTCOMMIT = 1;

    public static final int TX_COMMIT = 2;

    public static final int TX_SETROLLBACKONLY = 3;

    public static final int TX_ROLLBACK = 4;

    public static final int TX_NOTX = 5;

    public static final int TX_NOTKNOWN = 6;

    /**
     * Assigns the static emptyLog and logger fields, so creating another manager replaces the ones
     * shared by all records.
     */
    public EngineLogManager() {
        emptyLog = new LogRecord("");
        emptyLog.useful = false;
        logger = Logger.getLogger(getClass());
    }

    /**
     * Created during class initialization, which is what first sets the static logger and
     * emptyLog.
     */
    static EngineLogManager instance = new EngineLogManager();

    public static EngineLogManager getInstance() {
        return instance;
    }

    /**
     * Uses the same WARN threshold as createLog and recordStart.
     */
    public boolean isLogenable() {
        return logger.isEnabledFor(Priority.WARN);
    }

    /**
     * Below WARN every caller receives the same emptyLog instance rather than a new record.
     */
    public LogRecord createLog(String name) {
        if (!logger.isEnabledFor(Priority.WARN)) {
            return emptyLog;
        }
        LogRecord log = new LogRecord(name);
        return log;
    }

    /**
     * Returns the user ID only when the first argument is a WFSessionHandle; a null array, an
     * empty array or any other first argument gives null.
     */
    private String getUserFromArg(Object[] arg) {
        if (arg == null) {
            return null;
        } else if (arg.length > 0 && arg[0] instanceof WFSessionHandle) {
            WFSessionHandle handle = (WFSessionHandle) arg[0];
            return handle.getPrivateInfo().getUserID();
        }
        return null;
    }

    private static Logger logger;

    static LogRecord emptyLog;

    private void recordStart(LogRecord lr) {
        StringBuffer sb = new StringBuffer();
        sb.append("[@uniqueID][" + DataContextManager.current().getContextStack().getUniqueID() + "]");
        sb.append("[@Status][B][@sender][" + lr.methodName + "]");
        if (lr.user != null) {
            sb.append("[@User][" + lr.user + "]");
        }
        appendIDMessage(sb, lr);
        if (lr.beforeExtroMessage != null && logger.isEnabledFor(Priority.DEBUG)) {
            sb.append("[@Other][").append(lr.beforeExtroMessage).append(" ]");
        }

        logger.warn(sb);
    }

    private void recordEnd(LogRecord lr) {
        StringBuffer sb = new StringBuffer();
        sb.append("[@uniqueID][" + DataContextManager.current().getContextStack().getUniqueID() + "]");
        sb.append("[@Status][E][@sender][" + lr.methodName + "]");
        sb.append("[@During][" + (lr.endTime - lr.startTime) + "]");

        sb.append("[@Result][" + (lr.isSuccess ? "successed" : "failed") + "]");

        if (lr.txResult != TX_NOTKNOWN) {
            sb.append("[@Trans][" + getTxResultString(lr.txResult) + "]");
        }

        appendIDMessage(sb, lr);

        // The after-message needs DEBUG or INFO enabled, a lower threshold than the start line's
        // before-message.
        if (lr.afterExtroMessage != null && (logger.isDebugEnabled() || logger.isInfoEnabled())) {
            sb.append("[@Other][").append(lr.afterExtroMessage).append(" ]");
        }

        if (lr.th == null) {
            logger.info(sb);
        } else {
            // The error is logged with the innermost cause of the chain, not the throwable that
            // was passed in.
            Throwable th = ifLoggedSetNull(lr.th);
            logger.error(sb.append(" error: "), th);
        }
    }

    /**
     * Follows getCause to the root: for A caused by B caused by C it returns C, and prints the
     * depth (2 in that case) to standard output.
     */
    private static Throwable ifLoggedSetNull(Throwable t) {
        int cnt = 0;
        while (t.getCause() != null) {
            t = t.getCause();
            cnt++;
        }
        System.out.println(cnt);

        return t;
    }

    /**
     * Codes outside the known set come back as text, so 9 gives "Error state: 9".
     */
    private String getTxResultString(int txResult) {
        switch (txResult) {
            case TX_COMMIT:
                return "Commited";
            case TX_NOTCOMMIT:
                return "UnCommit";
            case TX_NOTX:
                return "NotTransation";
            case TX_ROLLBACK:
                return "Rollback";
            case TX_SETROLLBACKONLY:
                return "SetRollback";
            case TX_NOTKNOWN:
                return "Unknown";
            default:
                return "Error state: " + txResult;
        }
    }

    /**
     * Only IDs above zero are appended, so the default of -1 and a value of 0 both leave the field
     * out.
     */
    private void appendIDMessage(StringBuffer sb, LogRecord lr) {
        if (lr.procInstID > 0) {
            sb.append("[@ProcInstID][" + lr.procInstID + "]");
        }
        if (lr.actInstID > 0) {
            sb.append("[@ActInstID][" + lr.actInstID + "]");
        }
        if (lr.workItemID > 0) {
            sb.append("[@WorkItemID][" + lr.workItemID + "]");
        }

    }

    /**
     * Inner (non-static) class, so each record reaches its manager's recordStart and recordEnd.
     */
    public class LogRecord {
        private long startTime;

        private long endTime;

        private boolean isSuccess;

        private Throwable th;

        private int txResult;

        private String methodName;

        private String user;

        private String afterExtroMessage;

        private String beforeExtroMessage;


        long procInstID = -1;

        long actInstID = -1;

        long workItemID = -1;


        /**
         * False only on emptyLog; it lets that shared record ignore calls without printing
         * anything.
         */
        boolean useful = true;

        public LogRecord(String methodName) {
            this.methodName = methodName;
        }

        /**
         * Sets startTime, which the end methods subtract from to get the duration.
         */
        public void start() {
            if (!useful) {
                return;
            }
            startTime = System.currentTimeMillis();
            recordStart(this);
        }

        public void sucessNoTx() {
            if (!useful) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = true;
            th = null;
            txResult = TX_NOTX;
            recordEnd(this);
        }

        /**
         * Unlike the other end methods, this one checks startTime instead of useful, so it logs
         * only once start has run; emptyLog also stops here, because its start returns before
         * setting the time.
         */
        public void failNoTx(Throwable th) {
            if (startTime == 0) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = false;
            this.th = th;
            txResult = TX_NOTX;
            recordEnd(this);
        }

        public void sucessTxNotKnown() {
            if (!useful) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = true;
            th = null;
            txResult = TX_NOTKNOWN;
            recordEnd(this);
        }

        public void failTxNotKnown(Throwable th) {
            if (!useful) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = false;
            this.th = th;
            txResult = TX_NOTKNOWN;
            recordEnd(this);
        }

        public void sucessCommit() {
            if (!useful) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = true;
            th = null;
            txResult = TX_COMMIT;
            recordEnd(this);
        }

        public void sucessNotCommit() {
            if (!useful) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = true;
            th = null;
            txResult = TX_NOTCOMMIT;
            recordEnd(this);
        }

        public void failRollback(Throwable th) {
            if (!useful) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = false;
            this.th = th;
            txResult = TX_ROLLBACK;
            recordEnd(this);
        }

        public void failSetRollbackOnly(Throwable th) {
            if (!useful) {
                return;
            }
            endTime = System.currentTimeMillis();
            isSuccess = false;
            this.th = th;
            txResult = TX_SETROLLBACKONLY;
            recordEnd(this);
        }

        public void setActInstID(long actInstID) {
            if (!useful) {
                return;
            }
            this.actInstID = actInstID;
        }

        public void setProcInstID(long procInstID) {
            if (!useful) {
                return;
            }
            this.procInstID = procInstID;
        }

        public void setWorkItemID(long workItemID) {
            if (!useful) {
                return;
            }
            this.workItemID = workItemID;
        }

        public boolean isUseful() {
            return useful;
        }

        /**
         * Has no useful check, so on emptyLog it stores the value, though nothing is printed
         * because start and end return early.
         */
        public void setUser(String user) {
            this.user = user;
        }

        public void setAfterExtroMessage(String afterExtroMessage) {
            if (!useful) {
                return;
            }
            this.afterExtroMessage = afterExtroMessage;
        }

        public void setBeforeExtroMessage(String beforeExtroMessage) {
            if (!useful) {
                return;
            }
            this.beforeExtroMessage = beforeExtroMessage;
        }


    }
}
