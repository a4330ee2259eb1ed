/*
 * Holds the shared progress record for one upgrade step. clear() resets it and creates the item
 * list, the handler adds weighted items, and validate() checks the weights. Each item's
 * setProgress recomputes the overall progress through updateProgress. The manager and polling
 * readers share this instance.
 */
package com.peldelia.workflow.service.upgrade;

import java.util.ArrayList;
import java.util.List;

public class UpGradeReport {
	   String fromVersion;
	   String toVersion;
	   int progress;
	   List items;
	   String errormsg;
	   
	   public UpGradeReport(){
	   }
	 public String toString(){
		   StringBuffer sb=new StringBuffer();
		   sb.append("  FromVersion="+fromVersion);
		   sb.append("  ToVersion="+toVersion);
		   sb.append("  Progress="+progress);
		   sb.append("   errormsg="+errormsg);
		   for(int i=0;i<items.size();i++){
			   sb.append("\n   item("+i+")"+items.get(i));
		   }
		   return sb.toString(); 
	   }
	   
	   /**
	    * Each weight must lie in 1..100 and all weights must total exactly 100: 30 and 70 pass,
	    * while 50 and 60 fail. An empty list totals 0 and fails.
	    */
	   public synchronized boolean validate(){
	       int totalpercent=0;
		   for(int i=0;i<getReportItemSize();i++){
			   UpGradeReportItem item=getReportAt(i);
			   if(item.getPercentOfReport()<=0||item.getPercentOfReport()>100)
				   return false;
			   
			   totalpercent+=item.getPercentOfReport();
		   }
		   if(totalpercent!=100)return false;
		   return true;
	   }
	   
	   public synchronized void clear(){
		   fromVersion="";
		   toVersion="";
		   progress=0;
		   // items exists only after clear(), so clear() must run before addReportItem,
		   // findReportItem or toString. errormsg is left unchanged.
		   items=new ArrayList();
	   }
	   public synchronized void finish(){
	    progress=100;
	   } 
	   
	public String getFromVersion() {
		return fromVersion;
	}
	public void setFromVersion(String fromVersion) {
		this.fromVersion = fromVersion;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public String getToVersion() {
		return toVersion;
	}
	public void setToVersion(String toVersion) {
		this.toVersion = toVersion;
	}
	public UpGradeReportItem addReportItem(String name,String message,int percentOfReport){
		UpGradeReportItem item=new UpGradeReportItem(name,message,percentOfReport,this);
		items.add(item);
		return item;
	}
	/**
	 * Returns the first item with an equal name, or null when none matches.
	 */
	public UpGradeReportItem findReportItem(String name){
		for(int i=0;i<items.size();i++){
			if(  ((UpGradeReportItem)items.get(i)).getName().equals(name))
				return (UpGradeReportItem)items.get(i);
		}
		return null;
	}
	
	public UpGradeReportItem getReportAt(int pos){
		return (UpGradeReportItem)items.get(pos);
	}
	public int getReportItemSize(){
		return this.items.size();
	}
	/**
	 * 设置升级错误信息。
	 * @param msg
	 */
	public void setErrorMessage(String msg){
		 errormsg=msg;
	}
	public String getErrorMessage(){
		 return errormsg;
	}
    public void updateProgress(){
    	//根据子项目更新整体进度！	  
    	int totalprogress=0;
		for(int i=0;i<getReportItemSize();i++){
			UpGradeReportItem item=getReportAt(i);
			// Weighted sum with integer division per item: 50 progress on a 30-weight item adds
			// 15, and 33 on a 70-weight item adds 23 (2310/100), giving 38.
			totalprogress+=item.getProgress()*item.getPercentOfReport()/100;
		}
		this.progress=totalprogress;
    }
}
