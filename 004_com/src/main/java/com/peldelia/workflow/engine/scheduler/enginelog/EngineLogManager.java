/*
 * Writes begin and end trace lines for engine method calls through log4j. A caller gets a
 * LogRecord from createLog, may set IDs, user and extra messages, and calls start(), which logs a
 * "B" line at WARN. It then calls one success or fail method, which stamps the end time, outcome
 * and transaction state and has recordEnd log an "E" line at INFO, or at ERROR when a throwable
 * was given. When WARN is disabled, createLog hands out the shared emptyLog, whose useful flag is
 * false, so its guarded methods return at once. Both lines start with the unique ID of the current
 * data context stack, so a begin line can be matched with its end line.
 */
package com.peldelia.workflow.engine.scheduler.enginelog;

import com.allavan.data.datacontext.DataContextService;
import com.peldelia.workflow.api.engine.WFSessionHandle;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class EngineLogManager {
    /**
     * Transaction outcome codes kept in LogRecord.txResult and turned into text by
     * getTxResultString; TX_NOTKNOWN makes recordEnd leave out the Trans field.
     */
    public static final int TX_NOTCOMMIT = 1;
    public static final int TX_COMMIT = 2;

    public static final int TX_SETROLLBACKONLY = 3;

    public static final int TX_ROLLBACK = 4;

    public static final int TX_NOTX = 5;

    public static final int TX_NOTKNOWN = 6;
    /**
     * Creating this instance runs the constructor, which assigns the static emptyLog and logger
     * that every other method reads.
     */
    static EngineLogManager instance = new EngineLogManager();

    /**
     * Placeholder record handed out when WARN logging is off; its useful flag is cleared so start,
     * the end methods and most setters do nothing on it.
     */
    static LogRecord emptyLog;
    private static Logger logger;

    public EngineLogManager() {
        emptyLog = new LogRecord("");
        emptyLog.useful = false;
        EngineLogManager.logger = Logger.getLogger(getClass());
    }

    public static EngineLogManager getInstance() {
        return EngineLogManager.instance;
    }

    /**
     * Uses the same WARN threshold that createLog uses to choose between a real record and
     * emptyLog.
     */
    public boolean isLogenable() {
        return EngineLogManager.logger.isEnabledFor(Priority.WARN);
    }

    /**
     * The method name given here becomes the sender field on both the begin and the end line.
     */
    public LogRecord createLog(String methodName){
        if(!EngineLogManager.logger.isEnabledFor(Priority.WARN)){
            return EngineLogManager.emptyLog;
         }
        LogRecord log = new LogRecord(methodName);
        return log;
    }

    /**
     * Takes the user ID from a session handle only when it is the first argument; a null array, an
     * empty array or any other first element gives null.
     */
    private String getUserFromArg(Object[] arg) {
        if (arg == null) {
            return null;
        }
        if (arg.length > 0 && arg[0] instanceof WFSessionHandle) {
            WFSessionHandle handle = (WFSessionHandle) arg[0];
            return handle.getPrivateInfo().getUserID();
        }
        return null;
    }

    private void recordStart(LogRecord lr) {

        StringBuffer sb = new StringBuffer();
        sb.append("[@uniqueID][" + DataContextService.current().getContextStack().getUniqueID() + "]");
        sb.append("[@Status][B][@sender][" + lr.methodName + "]");

        if (lr.user != null) {
            sb.append("[@User][" + lr.user + "]");
        }
        appendIDMessage(sb,lr);
        if(lr.beforeExtroMessage!=null && EngineLogManager.logger.isEnabledFor(Priority.DEBUG)){
            sb.append("[@Other][");
            sb.append(lr.beforeExtroMessage);
            sb.append(" ]");
        }
        EngineLogManager.logger.warn(sb);

    }

    private void recordEnd(LogRecord lr) {
        StringBuffer sb = new StringBuffer();

        sb.append("[@uniqueID][" + DataContextService.current().getContextStack().getUniqueID() + "]");
        sb.append("[@Status][E][@sender][" + lr.methodName + "]");
        // Duration in milliseconds: startTime 1000 and endTime 1250 give [@During][250].
        sb.append("[@During][" + (lr.endTime - lr.startTime) + "]");
        sb.append("[@Result][" + (lr.isSuccess ? "successed" : "failed") + "]");
        
        if (lr.txResult != TX_NOTKNOWN) {
            sb.append("[@Trans][" + this.getTxResultString(lr.txResult) + "]");
        }
        
        appendIDMessage(sb,lr);
        // The after message is added only when DEBUG or INFO is enabled, which is also the level
        // the successful end line is written at.
        if(lr.afterExtroMessage!=null && (EngineLogManager.logger.isDebugEnabled()||EngineLogManager.logger.isInfoEnabled())){
            sb.append("[@Other][");
            sb.append(lr.afterExtroMessage);
            sb.append(" ]");
        } 
        // With no throwable the line goes out at INFO; otherwise it goes out at ERROR together
        // with the innermost cause of the throwable.
        if (lr.th == null) {
            EngineLogManager.logger.info(sb);
        } else {
            Throwable th = ifLoggedSetNull(lr.th);
            EngineLogManager.logger.error(sb.append(" error: "), th);
        }
    }
    /**
     * Follows getCause until it reaches an exception without a cause; A caused by B caused by C
     * returns C, and an exception with no cause returns itself.
     */
    private static Throwable ifLoggedSetNull(Throwable t){
        int cnt=0;
        while(t.getCause()!=null){
            t= t.getCause();
            cnt++;
        }
        System.out.println(cnt);
        return t;
        
    }

    private String getTxResultString(int o) {
        switch (o) {
        case TX_NOTCOMMIT:
            return "UnCommit";

        case TX_COMMIT:
            return "Commited";

        case TX_SETROLLBACKONLY:
            return "SetRollback";
        case TX_ROLLBACK:
            return "Rollback";
        case TX_NOTX:
            return "NotTransation";
        case TX_NOTKNOWN:
            return "Unknown";
        default:
            // Any code outside the six constants is printed with its number, so a wrong value
            // still shows in the log.
            return "Error state: " + o;

        }

    }
    
    
    /**
     * IDs are printed only when positive, so the -1 defaults in LogRecord and any zero keep the
     * field off the line.
     */
    private void appendIDMessage(StringBuffer sb,LogRecord lr){
        if(lr.procInstID>0)
            sb.append("[@ProcInstID][" + lr.procInstID +"]");
        if(lr.actInstID>0)
            sb.append("[@ActInstID][" + lr.actInstID +"]");
        
        if(lr.workItemID>0)
            sb.append("[@WorkItemID][" + lr.workItemID +"]");
    }

    /**
     * Inner, non-static class, so every record is tied to the manager that created it and logs
     * through that manager's recordStart and recordEnd.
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
        boolean useful;
        /**
         * -1 means not set; appendIDMessage skips any ID that is not positive.
         */
        long procInstID=-1;
        long actInstID=-1;
        long workItemID=-1;
        public LogRecord(String methodName) {
            this.useful = true;
            this.methodName = methodName;
        }

        /**
         * start() must run before an end method, because the duration is measured from the
         * startTime it sets.
         */
        public void start() {
            if(!this.useful){
                return;
            }
            this.startTime = System.currentTimeMillis();
            EngineLogManager.this.recordStart(this);

        }

        public void sucessNoTx() {
        	if(!this.useful){
                return;
            }
            this.endTime = System.currentTimeMillis();
            this.isSuccess = true;
            this.th = null;
            this.txResult = TX_NOTX;
            EngineLogManager.this.recordEnd(this);
        }

        /**
         * Returns without logging while startTime is still 0. That happens when start() was never
         * called, or when the record is emptyLog, whose start() returns early.
         */
        public void failNoTx(Throwable th) {
            if (this.startTime == 0) {
                return;
            }
            this.endTime = System.currentTimeMillis();
            this.isSuccess = false;
            this.th = th;
            this.txResult = TX_NOTX;
            EngineLogManager.this.recordEnd(this);
        }
		
		 public void sucessTxNotKnown() {
		     if(!this.useful){
		         return;
		     }	        
	        this.endTime = System.currentTimeMillis();
	        this.isSuccess = true;
	        this.th = null;
	        this.txResult = TX_NOTKNOWN;
	        EngineLogManager.this.recordEnd(this);
	    }
		
		 public void failTxNotKnown(Throwable th) {
		     if(!this.useful){
	                return;
	            }        
	        this.endTime = System.currentTimeMillis();
	        this.isSuccess = false;
	        this.th = th;
	        this.txResult = TX_NOTKNOWN;
	        EngineLogManager.this.recordEnd(this);
	    }

        public void sucessCommit() {
            if(!this.useful){
                return;
            }
            this.endTime = System.currentTimeMillis();
            this.isSuccess = true;
            this.th = null;
            this.txResult = TX_COMMIT;
            EngineLogManager.this.recordEnd(this);
        }

        public void sucessNotCommit() {
            if(!this.useful){
                return;
            }
            this.endTime = System.currentTimeMillis();
            this.isSuccess = true;
            this.th = null;
            this.txResult = TX_NOTCOMMIT;
            EngineLogManager.this.recordEnd(this);
        }

        public void failRollback(Throwable th) {
            if(!this.useful){
                return;
            }
            this.endTime = System.currentTimeMillis();
            this.isSuccess = false;
            this.th = th;
            this.txResult = TX_ROLLBACK;
            EngineLogManager.this.recordEnd(this);
        }

        public void failSetRollbackOnly(Throwable th) {
            if(!this.useful){
                return;
            }
            this.endTime = System.currentTimeMillis();
            this.isSuccess = false;
            this.th = th;
            this.txResult = TX_SETROLLBACKONLY;
            EngineLogManager.this.recordEnd(this);
        }

		
		/**
		 * IDs set before start() show on both lines; IDs set later show only on the end line.
		 */
		public void setActInstID(long actInstID) {
		    if(!this.useful){
                return;
            }
			this.actInstID = actInstID;
		}

		
		public void setProcInstID(long procInstID) {
            if(!this.useful){
                return;
            }
			this.procInstID = procInstID;
		}

		
		public void setWorkItemID(long workItemID) {
            if(!this.useful){
                return;
            }
			this.workItemID = workItemID;
		}

		public boolean isUseful() {
			return useful;
		}
		
		/**
		 * The user is printed only in the begin line, so it has to be set before start() to
		 * appear.
		 */
		public void setUser(String user){
			this.user = user;
		}
		
		public void setAfterExtroMessage(String afterExtroMessage){
	        if(!this.useful){
	            return;
	        }
			this.afterExtroMessage = afterExtroMessage;
		}
		/**
		 * The before message is read only by start() and the after message only by the end
		 * methods, so each must be set before the matching call.
		 */
		public void setBeforeExtroMessage(String beforeExtroMessage){
            if(!this.useful){
                return;
            }
            this.beforeExtroMessage = beforeExtroMessage;
        }

    }
}
