/*
 * One weighted part of an upgrade report, with its own state, progress and log entries. Setting
 * its progress recomputes the owner report's total, so item and report stay linked through
 * ownerReport.
 */
package com.peldelia.workflow.commons.upgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级
 * 1.与报告是一对多的关系。
 */

public class UpGradeReportItem
{
	public static final int STAT_UNSTART = 0; //未开始。
	public static final int STAT_RUNNING = 1; //正在开始。
	public static final int STAT_FINISHED = 2;//已经完结。
	
	String name;
	
	String info;
	
	int currentState;//当前状态。
	
	int progress;    //进度状态。
	
	int percentOfReport;//这个条目要占的百分比，所有的reportItem这个加起来应该为 100。
	
	UpGradeReport ownerReport;
	
	List reportItemLogs = new  ArrayList();
	
	public synchronized String toString()
	{
		return "name=" + name + "  info=" + info + "  progress=" + progress + "  currentState=" + currentState ; 
	}
	
	public UpGradeReportItem(String name,String info,int percentOfRep,UpGradeReport report)
	{
		this.name = name;
		this.info = info;
		this.percentOfReport = percentOfRep;
		this.ownerReport = report;
		this.currentState = STAT_UNSTART;
	}

	public synchronized String getInfo()
	{
		return info;
	}



	public synchronized int getProgress()
	{
		return progress;
	}

	public synchronized void setProgress(int value)
	{
		// Values outside 0 to 100 are dropped without error, and the report total is left as it
		// was.
		if (value < 0 || value > 100)
		{
			return ;
		}
		this.progress = value;
		ownerReport.updateProgress();
	}
	
	/**
	 * Resets progress without calling ownerReport.updateProgress, so the report total still counts
	 * the old value until a later update.
	 */
	public synchronized void begin()
	{
		this.progress = 0;
		currentState = STAT_RUNNING;
	}
	
	/**
	 * 完全完成。
	 */
	public synchronized void  finish()
	{
		// Like begin, this skips ownerReport.updateProgress, so the report total catches up only
		// on a later setProgress.
		this.progress = 100;
		currentState = STAT_FINISHED;
	}
	


	public void addReportItemLog(int level,String message)
	{
		reportItemLogs.add(new UpGradeReportItemLog(level,message));
	}
	
	
	public int getReportItemLogSize()
	{
		return reportItemLogs.size();
	}

	public UpGradeReportItemLog  getReportItemLog(int pos)
	{
		return (UpGradeReportItemLog)reportItemLogs.get(pos);
	}

	public int getCurrentState()
	{
		return currentState;
	}

	public void setCurrentState(int currentState)
	{
		this.currentState = currentState;
	}

	public String getName()
	{
		return name;
	}

	public int getPercentOfReport()
	{
		return percentOfReport;
	}	
	


	
}
