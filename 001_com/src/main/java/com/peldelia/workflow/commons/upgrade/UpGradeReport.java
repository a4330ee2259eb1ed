/*
 * Tracks one upgrade step: its versions, a list of weighted items, an overall percentage and an
 * error message. Handlers add items whose weights must total 100. Each change to an item's
 * progress feeds back into the report's weighted total.
 */
package com.peldelia.workflow.commons.upgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级的报告
 */

public class UpGradeReport
{
	
	String fromVersion;//从哪里开始升级
	
	String toVersion;  //升级到哪个版本

	int progress;//总共的进度。
	
	/**
	 * Null until clear() runs, so clear must come before items are added, listed or printed.
	 */
	List items;//每个升级的条目。
	
	String errormsg;//如果发生错误的提示。

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("  FromVersion=" + fromVersion);
		sb.append("  ToVersion=" + toVersion);
		sb.append("  Progress=" + progress);
		sb.append("   errormsg=" + errormsg);
		for (int i = 0; i < items.size(); i++)
		{
			sb.append("\n   item(" + i + ")" + items.get(i));
		}
		return sb.toString();
	}
	
	/**
	 * 检验属性是否合法。
	 * @return
	 */
	public synchronized boolean validate()
	{
		//注册的报告项总和为100。
		
		int totalpercent = 0;
		// Each weight must be 1 to 100 and the sum exactly 100; for example 30 and 70 pass, 30 and
		// 60 fail, and no items sums to 0 and fails.
		for (int i = 0; i < getReportItemSize(); i++)
		{
			UpGradeReportItem item = getReportAt(i);
			if(item.getPercentOfReport() <= 0 || item.getPercentOfReport() > 100)
			{
				return false;
			}
			totalpercent += item.getPercentOfReport();
		}
		if (totalpercent != 100)
		{
			return false;
		}
		return true;
	}
	
	/** 
	 * 清空所有的内容。
	 */
	public synchronized void  clear()
	{
		// Leaves errormsg untouched, so a message from an earlier failure survives a clear.
		fromVersion = "";
		toVersion = "";
		progress = 0;
		items = new ArrayList();
	}
	
	/**
	 * 完全完成。
	 */
	public synchronized void  finish()
	{
		progress = 100;
	}
	/**
	 * 从哪个版本。
	 * @return
	 */
	public String getFromVersion()
	{
		return fromVersion;
	}

	/**
	 * 从哪个版本。
	 */
	public void setFromVersion(String fromVersion)
	{
		this.fromVersion = fromVersion;
	}

	
	/**
	 * 进度多少。
	 */
	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	/**
	 * 到哪个版本。
	 * @return
	 */
	public String getToVersion()
	{
		return toVersion;
	}

	/**
	 * 到哪个版本。
	 */
	public void setToVersion(String toVersion)
	{
		this.toVersion = toVersion;
	}
	

	/**
	 * 添加一个报告项。
	 * @return
	 */
	public UpGradeReportItem addReportItem(String name,String message,int percentOfReport)
	{
		UpGradeReportItem  item = new UpGradeReportItem(name,message,percentOfReport,this);
		items.add(item);
		return item;
	}
	

	/**
	 * 根据名字找某一个创建报告项。
	 * @return
	 */
	public UpGradeReportItem  findReportItem(String name)
	{
		for (int i = 0; i < items.size(); i++)
		{
			// Returns the first item with this name; adding an item does not check for duplicate
			// names.
			if (((UpGradeReportItem)items.get(i)).getName().equals(name))
			{
				return (UpGradeReportItem)items.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 根据位置，得到创建报告项子的信息。
	 * @return
	 */
	public UpGradeReportItem  getReportAt(int pos)
	{
		return (UpGradeReportItem)items.get(pos);
	}
	

	/**
	 * 升级项的总共数目 
	 * 
	 */
	public int getReportItemSize()
	{
		return items.size();
	}

	/**
	 * 设置错误的提示信息。 
	 * 
	 */
	public void  setErrorMessage(String msg)
	{
		errormsg = msg;
	}
	/**
	 * 得到错误的提示信息。 
	 * 
	 */
	public String getErrorMessage()
	{
		return errormsg; 
	}

	/**
	 * 更新总共的进度。
	 * 
	 */
	public void updateProgress()
	{
		int totalprogress = 0;
		for (int i = 0; i < getReportItemSize(); i++)
		{
			UpGradeReportItem item = getReportAt(i);
			// Integer division per item rounds down: progress 33 on weight 30 adds 9, not 9.9;
			// with every item at 100 the total is exactly 100.
			totalprogress +=  item.getProgress() * item.getPercentOfReport() /100;
		}
		progress = totalprogress;
	}
	

}
