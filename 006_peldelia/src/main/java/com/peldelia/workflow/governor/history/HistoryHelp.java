/*
 * Converts a comma-separated time list to and from string lists, and adds or removes entries while
 * always keeping at least one "00:00:00".
 */
package com.peldelia.workflow.governor.history;

import com.allavan.system.annotation.Bizlet;

import java.util.ArrayList;

@Bizlet("转历史策略")
public class HistoryHelp {

	@Bizlet("将时间改为数组形式")
	public  ArrayList<String> splitTime(String timelist){
		ArrayList<String> times=new ArrayList<String>();
		if(timelist==null){
			return times;
		}
		// String.split drops trailing empty parts, so "08:00,09:00," gives two items.
		String[] ts=timelist.split(",");
		for(int i=0;i<ts.length;i++){
			times.add(ts[i]);
		}
		return times;
	}
	@Bizlet("删除选中的时间")
	public ArrayList<String> deleteTime(String[] times,String[] check){
		ArrayList<String> timels=new ArrayList<String>();
		if(times.length==check.length){
			timels.add("00:00:00");
			return timels;
		}
		int n=check.length;
		for(int i=0;i<times.length;i++){
			if(n==0){
				timels.add(times[i]);
			}
			for(int j=0;j<n;j++){
				if(i==Integer.parseInt(check[j])-1){
					break;
				}
				if(j==n-1){
					timels.add(times[i]);
				}
			}
		}
		return timels;
	}
	@Bizlet("添加时间")
	public ArrayList<String> addTime(String[] times){
		ArrayList<String> timels=new ArrayList<String>();
		for(int i=0;i<times.length;i++){
				timels.add(times[i]);
		}
		timels.add("00:00:00");
		return timels;
	}
	@Bizlet("将时间数组转为字符串")
	public String toStringTime(String[] times){
		String timeList="";
		for(int i=0;i<times.length;i++){
			String temp=times[i];
			timeList+=temp+",";
		}
		// With an empty array lastIndexOf returns -1 and substring throws, so callers pass at
		// least one time.
		timeList=timeList.substring(0,timeList.lastIndexOf(","));
		return timeList;
		
	}
	
}
