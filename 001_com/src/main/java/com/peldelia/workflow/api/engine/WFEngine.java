/*
 * Runtime-retained annotation that tags engine API methods with a description, whether they query
 * or operate, and which kind of ID sits at which parameter index; the -1 defaults mean no index
 * was given.
 */
package com.peldelia.workflow.api.engine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WFEngine {
    public static enum IDType{
        PROCINST_ID,ACTINST_ID,WORKITEM_ID,PROCDEF_ID,NO_ID
    }
    public static enum MethodType{
        QRY,OPT
    }
    String actionDesc();
    MethodType methodType();    
    IDType idType(); 
    
    int idIndex() default -1;   //第几个参数是ID    
    String para1Name() default "";
    String para2Name() default "";
    String para3Name() default "";
    String para4Name() default "";    
    String para5Name() default "";

    int txSegIndex() default -1;
    
}
