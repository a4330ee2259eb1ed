/*
 * Defines the integer codes for process instance states, their Chinese names, and a table of
 * allowed next states. getNextStateList reads the table, and isTerminatEnable builds on it.
 * isFinalState and getUnFinishStateList split the codes into finished and unfinished sets. The
 * codes 1, 2, 3, 7, 8 and 9 carry the same meanings as in ActivityState, which adds 10 and -1.
 */
package com.peldelia.workflow.api.consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ProcessState {
    /**
     * 流程实例状态定义:未启动
     */
    public static final int NOTSTARTED = 1;
    /**
     * 流程实例状态定义:运行
     */
    public static final int RUNNING = 2;
    /**
     * 流程实例状态定义:挂起
     */
    public static final int SUSPENDED = 3;
    /**
     * 流程实例状态定义:完成
     */
    public static final int COMPLETED = 7;
    /**
     * 流程实例状态定义:终止
     */
    public static final int TERMINATED = 8;
    /**
     * 流程实例状态定义:中止
     */
    public static final int ABORTED = 9;

    // 下一状态列表
    private static final HashMap<Integer, Integer[]> nextStateList = new HashMap<Integer, Integer[]>();

    static {
        nextStateList.put(NOTSTARTED, new Integer[] { RUNNING, TERMINATED });
        nextStateList.put(RUNNING, new Integer[] { SUSPENDED, COMPLETED, TERMINATED });
        nextStateList.put(SUSPENDED, new Integer[] { RUNNING, TERMINATED });
        // COMPLETED, TERMINATED and ABORTED have empty successor arrays, matching the three states
        // that isFinalState treats as final; unlike activities, a finished process has no next
        // state.
        nextStateList.put(COMPLETED, new Integer[] {});
        nextStateList.put(TERMINATED, new Integer[] {});
        nextStateList.put(ABORTED, new Integer[] {});
    }

    /**
     * Returns a new mutable list on each call, holding the unfinished codes as strings: "1", "2"
     * and "3".
     */
    public static List<String> getUnFinishStateList() {
        List<String> ret = new ArrayList<String>();
        ret.add(String.valueOf(NOTSTARTED));
        ret.add(String.valueOf(RUNNING));
        ret.add(String.valueOf(SUSPENDED));

        return ret;
    }

    /**
     * 得到下一可用的状态列表
     * 
     * @param currentState
     *            当前状态
     * @return 返回可用状态列表
     */
    public static List<Integer> getNextStateList(int currentState) {
        List<Integer> stateList = null;

        if (nextStateList.containsKey(currentState)) {
            Integer[] stateArr = nextStateList.get(currentState);
            // The returned list is a fixed-size view over the shared table array; callers must not
            // modify it.
            stateList = Arrays.asList(stateArr);
        }

        // Codes not in the table, e.g. 10, give an empty list instead of null, so
        // isTerminatEnable(10) is false.
        return stateList == null ? new ArrayList<Integer>(0) : stateList;
    }

    /**
     * 判断状态是否允许过程终止
     * 
     * @param state
     * @return
     */
    public static boolean isTerminatEnable(int state) {
        // True only for NOTSTARTED, RUNNING and SUSPENDED, the three states whose successor arrays
        // include TERMINATED.
        return getNextStateList(state).contains(TERMINATED);
    }

    /**
     * 是否终态 完成, 终止, 取消算
     * 
     * @param state
     * @return
     */
    public static boolean isFinalState(int state) {
        return (state == COMPLETED || state == TERMINATED || state == ABORTED);
    }

    /**
     * Unknown codes return an empty string; ABORTED (9) is labelled 取消.
     */
    public static String getStateName(int state) {
        switch (state) {
        case NOTSTARTED:
            return "未启动";
        case RUNNING:
            return "运行";
        case SUSPENDED:
            return "挂起";
        case COMPLETED:
            return "完成";
        case TERMINATED:
            return "终止";
        case ABORTED:
            return "取消";
        default:
            return "";
        }
    }
}
