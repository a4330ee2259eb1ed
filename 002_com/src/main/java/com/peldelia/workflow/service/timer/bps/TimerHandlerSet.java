/*
 * Routes a WFTimer to the TimerHandler registered for its timer kind, falling back to a default
 * handler. It also accepts timers that arrive as queue messages: handle reads the message's timer
 * property as XML, turns it into a WFTimer and passes it to handlerTimer. handlerTimer logs start
 * and end around the chosen handler's call.
 */
package com.peldelia.workflow.service.timer.bps;

import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.timer.TimerHandler;
import com.peldelia.workflow.service.timer.jms.MessageQueneHandler;

import java.util.HashMap;

import javax.jms.Message;

import org.apache.log4j.Logger;

public class TimerHandlerSet implements TimerHandler,MessageQueneHandler{
    
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerHandlerSet.class);
	
	TimerHandler defaultHandler = null;
	
	HashMap hm = new HashMap();
	
	/**
	 * A later handler for the same kind replaces the earlier one.
	 */
	public synchronized void setTimerHandler(TimerHandler th,String timerKind){
		hm.put(timerKind,th);
	}

	public void handlerTimer(WFTimer timer) {
			TimerHandler handler = (TimerHandler)hm.get(timer.getTimerKind());
			
			if(handler == null){
				handler = defaultHandler ;
			}
			// With neither a handler for the kind nor a default, the timer is only logged as an
			// error and is not handled.
			if(handler == null){
				logger.log(40000,"\n\n\nCan't find the timer handler for kind:"+timer.getTimerKind());
			}
			else{
				initLogger();
				if(_logger.isInfoEnabled()){
					_logger.info("##Start handle information: timerID="+timer.getTimerID()+" {"+timer+"}");
				}
				handler.handlerTimer(timer);
				if(_logger.isInfoEnabled()){
					_logger.info("##End handle information: timerID="+timer.getTimerID()+" {"+timer+"}");
				}
			}
	}

	private void initLogger(){
		if(_logger==null){
			// Uses OnceTimer's class lock and the same named log4j logger as OnceTimer.
			synchronized(OnceTimer.class){
				if(_logger==null){
					_logger=Logger.getLogger("com.peldelia.eos.wf.service.timer.TimerLog");
				}
			}
		}
	}


	public void setDefaultTimerHandler(TimerHandler timerHandler) {
			this.defaultHandler = timerHandler;
	}
	private static Logger _logger;

	public void handle(Message message) throws Exception {
		
		String timerString = message.getStringProperty("timer");
		
		// A missing or empty property, and an unmarshalled null, both raise WFRuntimeException
		// 21094509.
		if(timerString == null || timerString.equals("")){
			throw new WFRuntimeException(21094509);
		}
		
		WFTimer timer = (WFTimer) new XMLSerializer().unmarshall(XML.parseString(timerString).getDocumentElement());
		if(timer == null){
			throw new WFRuntimeException(21094509);
		}
		this.handlerTimer(timer);
		
	}
	
}
