/*
 * Holds one process-wide UpGradeManager; initFactory must run first, because getInstance returns
 * whatever it last stored, which is null before that.
 */
package com.peldelia.workflow.service.upgrade;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 工作流升级管理器
 */
public class UpGradeManagerFactory  {

    private static UpGradeManager mgr;
    public static void initFactory( )throws  WFServiceException{
        mgr=new UpGradeManagerImpl();
    }
    public static synchronized UpGradeManager getInstance()throws  WFServiceException{
        return mgr;
    }
}
