/*
 * Wraps one timer event as a loggable engine action: execute publishes the stored event through
 * the event service, and the getters expose the IDs and messages an engine log needs. The process
 * instance ID is captured once at construction and is used both as the action's process ID and to
 * look up the parent process.
 */
package com.peldelia.workflow.engine.scheduler.event;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogableAction;
import com.peldelia.workflow.engine.scheduler.event.ex.WFRemindInfo;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 类功能描述：该类表示时钟操作，利用该类发送时钟事件
 * 
 * 时钟操作实现EngineLogableAction接口
 */
public class TimerTxAction implements EngineLogableAction{

    WFEvent currEvent = null;
    /**
     * Process instance ID copied from the event at construction; later changes to the event do not
     * affect it.
     */
    private long procInstIDtoLock;
    boolean isCreate = false;

    /**
     * 方法功能描述：保存要发送的时钟事件
     * 
     */
    public TimerTxAction(WFEvent eventToPublish){
        this.currEvent = eventToPublish;
        this.procInstIDtoLock = eventToPublish.getProcInstID();
    }

    /**
     * 方法功能描述：发送时钟事件
     * 方法返回值的含义说明：null
     * 
     */
    public Object execute() throws Throwable{
        // Publishing is the whole action, and the return value is always null.
        sendEvent(currEvent);
        return null;
    }

    public  void sendEvent(WFEvent event) throws WFException{
        EventServiceFactory.getEventService().publish(event);
    }

    public String getActionName(){
        return "TimerTxAction";
    }

    public Long getProcessInstID(){
        return this.procInstIDtoLock;
    }

    public Long getActivityInstID(){
        return this.currEvent.getActInstID();
    }

    public Long getWorkItemID(){
        return this.currEvent.getWorkItemID();
    }
    
    /**
     * 预留，返回null。
     */
    public String getBeforeActionMessage(){
    	return null;
    }
        
    public String getAfterActionMessage(){
    	// The event context must be a WFRemindInfo. The message reads like "sender thread name
    	// (T1) remind time(...) remind type(...)", built from the sender thread name, the trigger
    	// time and the remind type.
    	WFRemindInfo rmi = (WFRemindInfo) currEvent.getContext();
    	StringBuffer sb = new StringBuffer();
    	sb.append("sender thread name (").
    	append(this.currEvent.getSenderThreadName()).append(")");
    	
    	sb.append(" remind time(").append( rmi.getTrigTime()).append(")");
    	sb.append(" remind type(").append(rmi.getType()).append(")");
    	return sb.toString();
    }
    
    public String getActionType(){
        return "TIMER";
    }

	      public Long getProcessDefID(){
	    	return currEvent.getProcessDefID();
	      }
	      
	      public Long getParentProcessInstID(){
	  		// A process instance that the pool cannot find yields -1 instead of a parent ID.
	  		WFProcessInstInternal processInstance = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstIDtoLock);
			if(processInstance == null){
				return -1L;
			}

			if(processInstance == null){
				return -1L;
			}
			return processInstance.getParentProcID();
		  }
}
