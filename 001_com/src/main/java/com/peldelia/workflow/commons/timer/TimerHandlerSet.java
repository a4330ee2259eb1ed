/*
 * Sends each WFTimer to the TimerHandler registered for its timer kind, or to the default handler
 * if none is registered for that kind. Timers arrive either directly through handlerTimer or as
 * JMS messages through handle. handle rebuilds the WFTimer from the XML text in the message's
 * "timer" property and then passes it to handlerTimer.
 */
package com.peldelia.workflow.commons.timer;

import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.api.TimerHandler;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.jms.MessageQueneHandler;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.util.XML;

import java.util.HashMap;

import javax.jms.Message;

import org.apache.log4j.Logger;

public class TimerHandlerSet implements TimerHandler,MessageQueneHandler{

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerHandlerSet.class);

	
	TimerHandler defaultHandler = null;
	
	/**
	 * Maps a timer kind string to its TimerHandler. Registering a kind again replaces the earlier
	 * handler.
	 */
	HashMap hm =new HashMap();
	private static Logger _logger;
	
	public synchronized void setTimerHandler(TimerHandler th ,String timerKind){
		hm.put(timerKind,th );
	}
	
	/**
	 * A kind-specific handler takes precedence over defaultHandler. When neither exists, the timer
	 * is only logged and the method returns normally, so the caller gets no error.
	 */
	public void handlerTimer(WFTimer timer){
		TimerHandler handler = (TimerHandler)hm.get(timer.getTimerKind());
		if (handler==null){
			handler = defaultHandler ;
		}
		if (handler==null){
			logger.log(40000,"\n\n\nCan't find the timer handler for kind:" + timer.getTimerKind());			
		}else{
			initLogger();
			if (_logger.isInfoEnabled())
				_logger.info("##\u5f00\u59cb\u5904\u7406\u6d88\u606f: timerID="+timer.getTimerID() +" {"+timer +"}");
			handler.handlerTimer(timer);
			if (_logger.isInfoEnabled())
				_logger.info("##\u7ed3\u675f\u5904\u7406\u6d88\u606f: timerID="+timer.getTimerID() +" {"+timer +"}");
		}
	}
	
	/**
	 * Uses the same logger name as OnceTimer and locks on OnceTimer.class.
	 */
	private void initLogger(){
		if (_logger==null){
			synchronized(OnceTimer.class){
				if (_logger==null){
					_logger=Logger.getLogger("com.peldelia.eos.wf.service.timer.TimerLog");
				}
			}
		}
	}

	public void setDefaultTimerHandler(TimerHandler timerHandler) {
		this.defaultHandler = timerHandler;
		
	}

	/**
	 * A missing or empty "timer" property, or an unmarshal result of null, throws
	 * WFRuntimeException. Errors from parsing or unmarshalling propagate unchanged.
	 */
	public void handle(Message message) throws Exception {
		String timerString = message.getStringProperty("timer");
		if (timerString==null || timerString.equals("")){
			throw new WFRuntimeException(21094509);
		}
		WFTimer timer = (WFTimer) new XMLSerializer().unmarshall(XML.parseString(timerString).getDocumentElement());
		if (timer==null){
			throw new WFRuntimeException(21094509);			
		}
		handlerTimer(timer);
	}
	
	
	
	

}
