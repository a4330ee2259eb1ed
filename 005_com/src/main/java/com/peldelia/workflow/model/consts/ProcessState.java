/*
 * Defines the process-instance state codes and a fixed table of the states each one may move to.
 * getNextStateList reads that table, and isTerminatEnable and isAbortEnable both test its result
 * for TERMINATED, while isFinalState and getStateName switch on the codes directly.
 */
package com.peldelia.workflow.model.consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ProcessState {

	/* 未启动 */
	public static final int NOTSTARTED  = 1;
	
	/* 运行（可挂起结束）*/
	public static final int RUNNING     = 2;

	/* 挂起（可恢复启动）*/
	public static final int SUSPENDED   = 3;

	/* 完成 */
	public static final int COMPLETED   = 7;

	/* 终止 */
	public static final int TERMINATED  = 8;
	
	/* 取消 */
	public static final int ABORTED     = 9;

	/**
	 * Keys are current states and values the allowed next states; only the static block below
	 * writes it.
	 */
	private static final HashMap<Integer, Integer[]> nextStateList;


	static {
	    nextStateList = new HashMap<Integer, Integer[]>();
	    nextStateList.put(ProcessState.NOTSTARTED, new Integer[] { ProcessState.RUNNING,
				ProcessState.TERMINATED });
		nextStateList.put(ProcessState.RUNNING, new Integer[] { ProcessState.SUSPENDED,
				ProcessState.COMPLETED, ProcessState.TERMINATED });
		nextStateList.put(ProcessState.SUSPENDED, new Integer[] { ProcessState.RUNNING,
				ProcessState.TERMINATED });
		// The three final states map to empty arrays, so they allow no further transition.
		nextStateList.put(ProcessState.COMPLETED, new Integer[0]);
		nextStateList.put(ProcessState.TERMINATED, new Integer[0]);
		nextStateList.put(ProcessState.ABORTED, new Integer[0]);
	}

	/**
	 * 返回值为List<String>，内容为状态代码的字符串形式，未启动，运行，挂起三种状态
	 */
	public static List<String> getUnFinishStateList() {
		List<String> ret = new ArrayList<String>();
		ret.add(String.valueOf(NOTSTARTED));
		ret.add(String.valueOf(RUNNING));
		ret.add(String.valueOf(SUSPENDED));
		return ret;
	}

	/**
	 * 获得下一步可能的状态
	 */
	public static List<Integer> getNextStateList(int currentState) {
		List<Integer> stateList = null;
		if(nextStateList.containsKey(currentState)){
			Integer stateArr[] = nextStateList.get(currentState);
			stateList = Arrays.asList(stateArr);	
		}
		// An unknown code such as 5 gives a new empty list rather than null; a known code gives a
		// fixed-size view over the stored array, so treat the result as read-only.
		return stateList==null?new ArrayList<Integer>(0):stateList;
	}
	
	/**
	 * 根据当前状态判断是否可以终止
	 */
	public static boolean isTerminatEnable(int state) {
		// True for 1, 2 and 3, whose next states include TERMINATED; false for 7, 8, 9 and unknown
		// codes.
		return getNextStateList(state).contains(ProcessState.TERMINATED);
	}  
	
	/**
	 * 判断是否为结束状态
	 */
	public static boolean isFinalState(int state) {
		if(state == ProcessState.COMPLETED ||
				state == ProcessState.TERMINATED ||
				state == ProcessState.ABORTED){
			return true;
		}
		
		return false;
	} 

	/**
	 * 根据流程实例状态代码返回对应的描述
	 */
	public static String getStateName(int state) {
		switch(state){
		case ProcessState.NOTSTARTED :
			return "未启动";
		case ProcessState.RUNNING :
			return "运行";
		case ProcessState.SUSPENDED :
			return "挂起";
		case ProcessState.COMPLETED :
			return "完成";
		case ProcessState.TERMINATED :
			return "终止";
		case ProcessState.ABORTED :
			return "取消";
		default :
			return "";
		}
	} 	
	
	/**
	 * 根据流程实例状态代码判断流程实例是否可以取消
	 */
	public static boolean isAbortEnable(int state) {
		// Runs the same check as isTerminatEnable, so it is true for exactly the same states.
		return getNextStateList(state).contains(ProcessState.TERMINATED);
	} 
}
