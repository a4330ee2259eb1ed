/*
 * Prints debug text to standard output only while the public static DEBUG_MODLE flag is true;
 * otherwise both record overloads do nothing.
 */
package com.peldelia.workflow.message.basic.util;

/**
 * 用于在消息框架开发中进行调试，记录日志，便于跟踪和调试.
 * 此类打印的内容仅供调试使用，上线此类不应启用。
 * 
 */
public class BPSInnerDebuger {
    
    /**
     * 调试模式,默认false：OFF
     */
    public static boolean DEBUG_MODLE = false;
    
    /**
     * 调试记录
     */
    public static void record(String msg, Throwable t, long beginTime) {
        if (DEBUG_MODLE) {//除非调试，否则无日志打印
            // A positive beginTime adds elapsed milliseconds; a start 250 ms earlier prints
            // "[@process-time]250". The one-argument overload passes 0 to leave the timing out.
            if (beginTime > 0) {
                System.out.println(msg + " [@process-time]" + (System.currentTimeMillis() - beginTime));
            } else {
                System.out.println(msg);
            }
            if (t != null) {
                t.printStackTrace();
            }
        }
    }
    
    public static void record(String msg) {
        record(msg, null, 0);
    }
}

/*----------------------eof-------------------------------*/
