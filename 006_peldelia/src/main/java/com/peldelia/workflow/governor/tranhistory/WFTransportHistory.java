/*
 * Declares a result key constant and a static method that returns a new, empty string map sized
 * 14, with nothing put into it.
 */
package com.peldelia.workflow.governor.tranhistory;

import com.allavan.system.annotation.Bizlet;

import java.util.HashMap;

@Bizlet(value="工作流转移历史数据")
public class WFTransportHistory {

    public static final String KEY_TRANS_ROOT_RESULT = "TRANS_ROOT_RESULT";
    
    @Bizlet(value="工作流转移历史数据")
    public static HashMap<String,String> tranHistory() throws Exception {
        HashMap<String,String> result = new HashMap<String,String>(14);
        return result;
    }
}
