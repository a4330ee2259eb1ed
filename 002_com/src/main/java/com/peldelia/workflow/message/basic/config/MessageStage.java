package com.peldelia.workflow.message.basic.config;

/**
 * 表示消息所在的阶段.
 * 
 */
public enum MessageStage {
    /**
     * 前端,负责接收消息
     */
    access,
    /**
     * 引擎端,负责执行
     */
    engine;
}

/*----------------------eof-------------------------------*/
