/*
 * Hands workflow ownership from one user to others in a single transaction: handoverDef moves
 * process definitions and handoverWorkitem moves work items. Both follow the same path. They check
 * the arguments, then read each entry of index as a position into the parallel receiver and ID
 * arrays. They call the workflow common manager once per position, then commit if every call
 * succeeded or roll back if any threw. They return 1 on success and 0 on rollback or when index is
 * null, and throw only for the argument checks.
 */
package com.peldelia.workflow.manager.handover;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.workflow.api.IWFCommonManager;
import com.allavan.workflow.api.impl.WFCommonManager;
import com.peldelia.workflow.api.ServiceFactory;

@Bizlet("Handover")
public class HandoverDefAndWI {
    /**
     * 交接流程定义
     * @param index : 交接序列号，范围[0..N-1]
     * @param from  : 移交人ID
     * @param to    : 接管人ID
     * @param defID : 流程定义ID
     * @throws Exception
     */
    
    @Bizlet(value = "修改流程定义", params = {
            @BizletParam(index = 0, paramAlias = "移交人ID"),
            @BizletParam(index = 1, paramAlias = "接管人ID"),
            @BizletParam(index = 2, paramAlias = "流程定义ID")
    })
    public int handoverDef(String[] index, String from, String[] to, int[] defID) throws Exception {

        if (from == null) {
            throw new Exception("from is null or blank");
        }

        if (to == null || to.length <= 0) {
            throw new Exception("to is null or blank");
        }

        if (defID == null || defID.length <= 0) {
            throw new Exception("defID is null or blank");
        }

        IWFCommonManager comMgr = new WFCommonManager();

        // A null index returns 0 before any transaction begins, so nothing is committed or rolled
        // back; an empty index still begins and commits a transaction with no handovers.
        if (index == null) {
            return 0;
        }

        int n = index.length;
        int temp = 0;
        int result = 0;

        //进行流程转交
        try {
        	ServiceFactory.getTransactionServie().begin();
            for (int i = 0; i < n; i++) {
                // Each index entry picks the receiver and the definition by the same position. For
                // index {"1","0"}, to {"u1","u2"} and defID {10,20}, definition 20 goes to u2 and
                // then 10 goes to u1. A non-numeric entry or a position outside the arrays throws
                // inside the try and leads to rollback.
                temp = Integer.parseInt(index[i]);
                comMgr.handoverProcess(from, to[temp], defID[temp]);
            }
            result = 1;
        } catch (Exception e) {
            result = 0;
            ServiceFactory.getTransactionServie().rollback();
            e.printStackTrace();
        } finally {
        	// Commit sits in finally and is guarded by result, so it runs only after the whole
        	// loop finished; after a rollback result is 0 and no commit follows.
        	if (result == 1) {
        		ServiceFactory.getTransactionServie().commit();
        	}
        }

        
        return result;

    }

    @Bizlet(value = "交接工作项", params = {
            @BizletParam(index = 0, paramAlias = "移交人ID"),
            @BizletParam(index = 1, paramAlias = "接管人ID"),
            @BizletParam(index = 2, paramAlias = "工作项ID")
            
    })
    public int handoverWorkitem(String[] index, String from, String[] to, int[] workitemID) throws Exception {

        if (from == null) {
            throw new Exception("from is null or blank");
        }

        if (to == null || to.length <= 0) {
            throw new Exception("to is null or blank");
        }

        if (workitemID == null || workitemID.length <= 0) {
            throw new Exception("workitemID is null or blank");
        }

        IWFCommonManager comMgr = new WFCommonManager();

        if (index == null) {
            return 0;
        }

        int n = index.length;
        int temp = 0;
        int result = 0;

        //交接工作项
        try {
        	// Same begin, per-position loop and commit-or-rollback as handoverDef, with workitemID
        	// in place of defID.
        	ServiceFactory.getTransactionServie().begin();
            for (int i = 0; i < n; i++) {
                temp = Integer.parseInt(index[i]);
                comMgr.handoverWorkItem(from, to[temp],
                        workitemID[temp]);
            }
            result = 1;
        } catch (Exception e) {
            result = 0;
            ServiceFactory.getTransactionServie().rollback();
            e.printStackTrace();
        } finally {
        	if (result == 1) {
        		ServiceFactory.getTransactionServie().commit();
        	}
        }

        return result;

    }

}
