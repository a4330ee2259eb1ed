/*
 * Represents one weighted entry of an UpGradeReport, with its own progress, a state code and a
 * list of log entries. Progress changes through setProgress, begin or finish, and only setProgress
 * also recomputes the owner report's overall progress.
 */
package com.peldelia.workflow.service.upgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级报表中的一个条目
 */
public class UpGradeReportItem  {
	
	public static final int STAT_UNSTART=0;
	public static final int STAT_RUNNING=1;
	public static final int STAT_FINISHED=2;

	String name;
	String info;
	//进度状态
	int currentState;
	//进度百分比
	int progress;

	int percentOfReport;
	
	/**
	 * setProgress uses this back-reference; addReportItem, not this constructor, adds the item to
	 * the report's list.
	 */
	UpGradeReport ownerReport;
	
	List reportItemLogs=new ArrayList();

	public synchronized String toString(){
		return "name="+name+"  info="+info+"  progress="+progress+"  currentState="+currentState;
	}
	public UpGradeReportItem(String name,String info,int percentOfRep,UpGradeReport report){
	   this.name=name;
	   this.info=info;
	   this.percentOfReport=percentOfRep;
	   this.ownerReport=report;
	   this.currentState=UpGradeReportItem.STAT_UNSTART;
	}
	public synchronized String getInfo() {
		return info;
	}
	public synchronized int getProgress() {
		return progress;
	}
	public synchronized void setProgress(int progress) {
		// Values outside 0..100 are dropped without notice, leaving this item and the report total
		// unchanged.
		if(progress<0 || progress>100 ) return;
		this.progress = progress;
		ownerReport.updateProgress();
	}
	
	/**
	 * begin and finish set progress directly, so the report total keeps its old value until some
	 * item's setProgress runs.
	 */
	public synchronized void begin(){
		this.progress=0;
		this.currentState=STAT_RUNNING;
	} 
	
	public synchronized void finish(){
	    this.progress=100;
	    this.currentState=STAT_FINISHED;
	} 
	
	/**
	 * 添加日志
	 * @param level 级别
	 * @param message 日志
	 */
	public void addReportItemLog(int level,String message){
		reportItemLogs.add(new UpGradeReportItemLog(level,message));
	}
	/**
	 * 获取日志条目总数
	 */
	public int getReportItemLogSize(){
		return reportItemLogs.size();
	}
	/**
	 * 获取指定位置的日志条目
	 * @param pos
	 */
	public UpGradeReportItemLog getReportItemLog(int pos){
		return (UpGradeReportItemLog)reportItemLogs.get(pos);
	}
	
	public int getCurrentState() {
		return currentState;
	}
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
	public String getName() {
		return name;
	}
	public int getPercentOfReport() {
		return percentOfReport;
	}
}
