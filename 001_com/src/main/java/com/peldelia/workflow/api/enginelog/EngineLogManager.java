/*
 * Writes bracketed log4j entries marking the start and end of engine method calls, with duration,
 * outcome, transaction result and process, activity and work item IDs. A caller gets a LogRecord
 * from createLog, calls start() before the work and then one outcome method, which stamps the end
 * time and passes the record to recordEnd. When WARN is off, createLog hands back one shared
 * record marked not useful, so most of its methods return at once and nothing is written.
 */
package com.peldelia.workflow.api.enginelog;

import com.allavan.data.datacontext.DataContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * 记录流程引擎的日志,目前包括提交,回滚,处理结果等日志.
 * 日志记录时判断仅进行WARN,ERROR,FATAL和DEBUG的日志记录时才记录,其余级别的时候不记录.<br>
 * 当WARN日志的时候进行方法推动流程的开始的日志记录,当方法结束后记录方法完成的日志.<br>
 * 当DEBUG级别的日志的时候进行方法接口调用前的参数信息的记录.<br>
 * 当INFO或DEBUG的时候进行方法调用时间的记录.<br>
 * 当ERROR,FATAL,DEBUG级别的时候进行抛出异常信息的记录. <br>
 *
 */
public class EngineLogManager {
	/**
	 * Transaction outcome codes stored in LogRecord.txResult and turned into text by
	 * getTxResultString.
	 */
	public static final int TX_NOTCOMMIT = 1; //非事务环境下提交
	public static final int TX_COMMIT = 2; //事务原子提交
	public static final int TX_SETROLLBACKONLY = 3; //设置事务只能回滚
	public static final int TX_ROLLBACK = 4; //事务完全回滚
	public static final int TX_NOTX = 5; // 非事务环境下
	public static final int TX_NOTKNOWN = 6; // 事务状态未知
	
	static LogRecord emptyLog;
	private static Logger logger;
	static EngineLogManager instance = new EngineLogManager();
	/**
	 * Default constructor
	 */
	public EngineLogManager() {
		super();
		// emptyLog and logger are static but assigned here, so each new instance replaces the
		// shared empty record and logger.
		emptyLog = new LogRecord("");
		emptyLog.useful = false;
		logger = Logger.getLogger(this.getClass());
	}	
	public static EngineLogManager getInstance(){
		return instance;
	}
	
	/**
	 * 判断引擎日志记录功能是否有效.
	 * @return 如果是WARN,ERROR,DEBUG,FATAL的时候则可以进行日志记录.
	 */
	public boolean isLogenable(){
		// True whenever the logger's effective level lets WARN through.
		return (logger.isEnabledFor(Priority.WARN));
	}

	/**
	 * 生成LogRecord对象.
	 * @param name 方法名
	 * @return 日志未启用时返回不记录任何内容的空记录
	 */
	public LogRecord createLog(String name){
		if(logger.isEnabledFor(Priority.WARN)){
			LogRecord log = new LogRecord(name);
			return log;
		}
		return emptyLog;
	}
	/**
	 * Reads the user only when element 0 is a WFSessionHandle; a null array, an empty array or any
	 * other first element gives null.
	 */
	private String getUserFromArg(Object[] arg){
		if(arg==null)return null;
		if(arg.length>0){
			if(arg[0] instanceof WFSessionHandle){
				WFSessionHandle handle = (WFSessionHandle)arg[0];
				return handle.getPrivateInfo().getUserID();
			}
		}
		return null;
	}
	private void recordStart(LogRecord lr){
		StringBuffer sb = new StringBuffer();
		// The unique ID of the current data context stack ties a start entry to its end entry.
		sb.append("[@uniqueID][" + DataContextManager.current().getContextStack().getUniqueID() + "]");
		sb.append("[@Status][B][@sender][" + lr.methodName + "]");
		if(lr.user!=null){
			sb.append("[@User][" + lr.user + "]");
		}
		appendIDMessage(sb, lr);
		if(lr.beforeExtroMessage!=null&&logger.isEnabledFor(Priority.DEBUG)){
			sb.append("[@Other][");
			sb.append(lr.beforeExtroMessage);
			sb.append(" ]");
		}
		// Start entries go out at WARN; the extra message is added only at DEBUG.
		logger.warn(sb);
	}

	private void recordEnd(LogRecord lr){
		StringBuffer sb = new StringBuffer();
		sb.append("[@uniqueID][" + DataContextManager.current().getContextStack().getUniqueID() + "]");
		sb.append("[@Status][E][@sender][" + lr.methodName + "]");
		// Elapsed milliseconds: start 1000 and end 1250 give [@During][250].
		sb.append("[@During][" + (lr.endTime-lr.startTime) + "]");
		sb.append("[@Result][" + (lr.isSuccess?"successed":"failed") + "]");
		// TX_NOTKNOWN omits the [@Trans] segment entirely.
		if(lr.txResult!=TX_NOTKNOWN)
			sb.append("[@Trans][" + this.getTxResultString(lr.txResult) + "]");
		appendIDMessage(sb, lr);
		if(lr.afterExtroMessage!=null && (logger.isDebugEnabled()||logger.isInfoEnabled())){
			sb.append("[@Other][");
			sb.append(lr.afterExtroMessage);
			sb.append(" ]");
		}
		// Successes log at INFO, so they are dropped when only WARN is enabled. Failures log at
		// ERROR together with the root cause of the throwable.
		if(lr.th==null){
			logger.info(sb);
		}else{
			Throwable th = ifLoggedSetNull(lr.th);
			logger.error(sb.append(" error: "),th);
		}
	}

	/**
	 * Follows getCause() down to the deepest throwable, printing the chain length to standard
	 * output. For example, A caused by B caused by C prints 2 and returns C.
	 */
	private static Throwable ifLoggedSetNull(Throwable t) {
		int cnt=0;
		while( t.getCause()!=null){
			t = t.getCause();
			cnt++;
		}
		System.out.println(cnt);
		return t;
	}
	private String getTxResultString(int o) {
		switch(o) {
		case TX_ROLLBACK : return "Rollback";
		case TX_SETROLLBACKONLY : return "SetRollback";
		case TX_COMMIT : return "Commited";
		case TX_NOTCOMMIT : return "UnCommit";
		case TX_NOTX: return "NotTransation";
		case TX_NOTKNOWN : return "Unknown";
		default: return "Error state: " + o;
		}
	}

	/**
	 * The IDs default to -1, so only positive IDs are written; zero is left out too.
	 */
	private void appendIDMessage(StringBuffer sb, LogRecord lr) {
		if(lr.procInstID>0){
			sb.append("[@ProcInstID][" + lr.procInstID + "]");
		}
		if(lr.actInstID>0){
			sb.append("[@ActInstID][" + lr.actInstID + "]");
		}
		if(lr.workItemID>0){
			sb.append("[@WorkItemID][" + lr.workItemID + "]");
		}
	}
	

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
		/**
		 * false only on the shared empty record, which makes its guarded methods no-ops.
		 */
		boolean useful=true;
		long procInstID=-1l;
		long actInstID=-1l;
		long workItemID=-1l;
		
		
		public LogRecord(String methodName) {
			super();
			this.methodName = methodName;
		}
		public void start() {
			if(!useful)return;
			startTime = System.currentTimeMillis();
			recordStart(this);
		}

		public void sucessNoTx(){
			if(!useful)return;
			endTime = System.currentTimeMillis();
			isSuccess = true;
			th = null;
			txResult = TX_NOTX;
			recordEnd(this);
		}
		
		public void failNoTx(Throwable th) {
			// Unlike the other outcomes, this one is guarded by startTime and not by useful: it
			// logs only after start() has run, which also excludes the empty record.
			if(startTime==0)return;
			endTime = System.currentTimeMillis();
			isSuccess = false;
			this.th = th;
			txResult = TX_NOTX;
			recordEnd(this);
		}
		public void sucessTxNotKnown(){
			if(!useful)return;
			endTime = System.currentTimeMillis();
			isSuccess = true;
			th = null;
			txResult = TX_NOTKNOWN;
			recordEnd(this);
		}

		public void failTxNotKnown(Throwable th) {
			if(!useful)return;
			endTime = System.currentTimeMillis();
			isSuccess = false;
			this.th = th;
			txResult = TX_NOTKNOWN;
			recordEnd(this);
		}
		public void sucessCommit(){
			if(!useful)return;
			endTime = System.currentTimeMillis();
			isSuccess = true;
			th = null;
			txResult = TX_COMMIT;
			recordEnd(this);
		}
		public void sucessNotCommit(){
			if(!useful)return;
			endTime = System.currentTimeMillis();
			isSuccess = true;
			th = null;
			txResult = TX_NOTCOMMIT;
			recordEnd(this);
		}
		public void failRollback(Throwable th){
			if(!useful)return;
			endTime = System.currentTimeMillis();
			isSuccess = false;
			this.th = th;
			txResult = TX_ROLLBACK;
			recordEnd(this);
		}
		public void failSetRollbackOnly(Throwable th){
			if(!useful)return;
			endTime = System.currentTimeMillis();
			isSuccess = false;
			this.th = th;
			txResult = TX_SETROLLBACKONLY;
			recordEnd(this);
		}
		public void setActInstID(long actInstID) {
			if(!useful)return;
			this.actInstID = actInstID;
		}
		public void setProcInstID(long procInstID) {
			if(!useful)return;
			this.procInstID = procInstID;
		}
		public void setWorkItemID(long workItemID) {
			if(!useful)return;
			this.workItemID = workItemID;
		}
		public boolean isUseful() {
			return useful;
		}
		/**
		 * Not guarded by useful, so it writes a value even on the shared empty record.
		 */
		public void setUser(String user) {
			this.user = user;
		}
		public void setAfterExtroMessage(String afterExtroMessage) {
			if(!useful)return;
			this.afterExtroMessage = afterExtroMessage;
		}
		public void setBeforeExtroMessage(String beforeExtroMessage) {
			if(!useful)return;
			this.beforeExtroMessage = beforeExtroMessage;
		}

		
	}
}
