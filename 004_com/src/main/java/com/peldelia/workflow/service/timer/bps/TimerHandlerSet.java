/*
 * Dispatches fired timers to handlers chosen by timer kind, with an optional default for kinds
 * that have none. A timer arrives either as a direct WFTimer call or as a JMS message carrying it
 * as XML. Before calling the handler, handlerTimer makes the timer's tenant ID visible in the
 * current MUO data context. It does this by overwriting TENANT_ID on the existing user object or
 * by installing a new context with a guest user, and it restores the previous context and tenant
 * in a finally block.
 */
package com.peldelia.workflow.service.timer.bps;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.data.datacontext.UserObject;
import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.ext.data.datacontext.http.MUODataContext;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.timer.TimerHandler;
import com.peldelia.workflow.service.timer.jms.MessageQueneHandler;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;

import org.apache.log4j.Logger;

public class TimerHandlerSet implements TimerHandler, MessageQueneHandler {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerHandlerSet.class);

	// 定时器类型,回调句柄
	HashMap hm = new HashMap();

	/**
	 * 默认的定时器类型句柄
	 */
	TimerHandler defaultHandler = null;

	public synchronized void setTimerHandler(TimerHandler th, String timerKind) {
		// Keys are timer kind strings; a later call with the same kind replaces the earlier
		// handler for it.
		hm.put(timerKind, th);
	}

	/**
	 * 定时器超时回调.
	 * 
	 * <p>
	 * 通过TimerKind回调不同的句柄. 并且根据timer.tenantId设置MUO上下文
	 * 
	 * @param timer 当前Timer
	 */
	public void handlerTimer(WFTimer timer) {
		logger.log(10000, "##timeout and remind## " + "enter handlerTimer method ;"
				+ "timer = " + timer);
		// 通过timerKind分派给不同的处理者
		TimerHandler handler = (TimerHandler) hm.get(timer.getTimerKind());
		if (handler == null) {
			handler = defaultHandler;
		}
		// With neither a kind-specific nor a default handler, the timer is only logged as an error
		// and dropped.
		if (handler == null) {
			logger.log(40000, "\n\n\nCan't find the timer handler for kind:"
					+ timer.getTimerKind());
			return;
		}
		initLogger();
		if (_logger.isInfoEnabled()) {
			_logger.info("##Start handle information: timerID=" + timer.getTimerID() + " {"
					+ timer + "}");
		}
		if (logger.isDebugEnabled()) {
			logger.log(10000, "Start handle information: timerID="
					+ timer.getTimerID() + " {" + timer + "}");
		}
		// 根据租户ID设置上下文
		IMUODataContext oldMuo = DataContextService.current().getMUODataContext();
		IUserObject oldUserObject = null;
		String oldTenant = null;
		boolean isTenantNull = false;
		try {
			// The context is touched only when the timer carries a tenant ID; if a context exists
			// but has no user object, nothing is changed.
			if (null != timer.getTenantID()) {
				if (null != oldMuo) {
					oldUserObject = oldMuo.getUserObject();
					if (null != oldUserObject) {
						oldTenant = (String) oldUserObject.getAttributes().get(
								"TENANT_ID");
						if (null == oldTenant) {
							// Remembers that TENANT_ID was absent so the finally block can put a
							// null back instead of leaving the timer's tenant in place.
							isTenantNull = true;
						}
						oldUserObject.getAttributes().put("TENANT_ID",
								timer.getTenantID());
					}
				}
				else {
					IUserObject userObj = createUserObject();
					Map<String, IUserObject> map = new HashMap<String, IUserObject>();
					map.put("userObject", userObj);
					userObj.getAttributes().put("TENANT_ID",
							timer.getTenantID());
					MUODataContext newMuo = new MUODataContext(map, new String[]{"userObject"});
					DataContextService.current().setMUODataContext(newMuo);
					if (logger.isDebugEnabled()) {
						logger.log(10000, "Not exists MUODataContext : "
								+ "timerID=" + timer.getTimerID() + " {" + timer + "}");
					}
				}
			}
			logger.log(10000,
					"##timeout and remind## distribution timer handler start\uff1a " + "timerID = "
							+ timer.getTimerID() + ", " + "handler = " + handler);
			handler.handlerTimer(timer);
			logger.log(10000,
					"##timeout and remind## distribution timer handler end\uff1a " + "timerID = "
							+ timer.getTimerID() + ", " + "handler = " + handler);
		}
		finally {
			// Reinstates the previous context, which may be null, so a guest context created above
			// does not outlive this call. Example: old tenant A and timer tenant B means the
			// handler runs with B, and A is put back afterwards.
			DataContextService.current().setMUODataContext(oldMuo);
			if (null != oldMuo && null != oldUserObject) {
				if (null != oldTenant) {
					oldUserObject.getAttributes().put("TENANT_ID", oldTenant);
				}
				if (isTenantNull) {
					oldUserObject.getAttributes().put("TENANT_ID", null);
				}
			}
			logger.log(10000, "##timeout and remind## "
					+ "leave handlerTimer method ;" + "timer = " + timer);
		}
		if (_logger.isInfoEnabled()) {
			_logger.info("##End handle information: timerID=" + timer.getTimerID() + " {" + timer
					+ "}");
		}
		if (logger.isDebugEnabled()) {
			logger.log(10000, "End handle information: timerID="
					+ timer.getTimerID() + " {" + timer + "}");
		}
	}

	/**
	 * 创建一个guest用户.
	 */
	private UserObject createUserObject() {
		UserObject userObject = new UserObject();
		userObject.setUserId("guest");
		userObject.setUserName("guest");
		return userObject;
	}

	private void initLogger() {
		if (_logger == null) {
			// Uses the same lock as OnceTimer's initializer, though each class has its own _logger
			// field.
			synchronized (OnceTimer.class) {
				if (_logger == null) {
					_logger = Logger.getLogger("com.peldelia.eos.wf.service.timer.TimerLog");
				}
			}
		}
	}

	private static Logger _logger = null;

	public void setDefaultTimerHandler(TimerHandler timerHandler) {
		defaultHandler = timerHandler;
	}

	/**
	 * 处理jms消息
	 */
	public void handle(Message message) throws Exception {
		// The timer travels as an XML string property named timer; a missing or empty value and a
		// null unmarshal result both raise WFRuntimeException with the same code.
		String timerString = message.getStringProperty("timer");
		if (timerString == null || timerString.equals("")) {
			throw new WFRuntimeException(21094509);
		}

		WFTimer timer = (WFTimer) new XMLSerializer().unmarshall(XML.parseString(timerString).getDocumentElement());
		if (timer == null) {
			throw new WFRuntimeException(21094509);
		}
		handlerTimer(timer);
	}

}
