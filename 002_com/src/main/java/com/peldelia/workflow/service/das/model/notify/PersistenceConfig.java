/*
 * Keeps process-wide static registrations: a common change notifier, a participant notifier, and
 * the class used to build IObjectLogList instances. Each registration replaces any earlier value,
 * and the getters return null until their value is set.
 */
package com.peldelia.workflow.service.das.model.notify;

import com.allavan.system.utility.ClassUtil;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.model.context.WFDASContextFactory;

/**
 * 全局变量保存类
 */
public class PersistenceConfig {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFDASContextFactory.class);
	private static IPersistenceObjectChangeNotifier commonNotifier;
    private static IPersistenceObjectChangeNotifier participantNotifier;
    private static Class objectLogListClass;
	
	public static void registerNotifier(IPersistenceObjectChangeNotifier notifier){
    	commonNotifier = notifier;
 	}
    
    public static void registerWFWIParticipantNotifier(IPersistenceObjectChangeNotifier notifier){
    	participantNotifier = notifier;
    }

    public static void registerObjectLogListClass(Class cls){
    	objectLogListClass = cls;
    }

    public static IPersistenceObjectChangeNotifier getCommonNotifier(){
    	return commonNotifier;
    }
    
    public static IPersistenceObjectChangeNotifier getParticipantNotifier(){
        return participantNotifier;
    }
    
    /**
     * Builds a new log list reflectively, passing argus as constructor arguments, so
     * registerObjectLogListClass must run first; with no class registered, the resulting
     * NullPointerException is caught below, logged and rethrown wrapped in RuntimeException.
     */
    public static IObjectLogList newObjectLogList(Object argus[]){
    	return (IObjectLogList) newInstance(objectLogListClass,argus);
    }
	
    private static Object newInstance(Class cls,Object[] args){
    	try{
    		return ClassUtil.newInstance(cls.getName(),args);
    	}catch (Throwable th){
    		logger.log(40000,"",th);
    		throw new RuntimeException(th);
    	}
    }
}
