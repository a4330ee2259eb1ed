/*
 * Settings fixed as constants. MessageConfig takes the dispatcher strategy and the check-free
 * interval from here rather than from WFConfiguration.
 */
package com.peldelia.workflow.message.basic.util;

/**
 * 设置为常量的配置参数.
 *
 */
public interface MessageConfigConst {
    
    String TABLEEXECUTOR = "EXECUTOR";
    
    String DISPATCHERSTRATEGY = "average";
    
    String LOADER_THREAD = "BPSMessageLoader.LoaderThread";
    
    String DISPATCHER_CHECKFREEINTERVAL = "3000";
    
}

/*----------------------eof-------------------------------*/
