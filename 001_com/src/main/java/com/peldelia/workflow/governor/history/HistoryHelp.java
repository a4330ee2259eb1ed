/*
 * Edits a comma-separated list of times as lists of strings: it splits the list, drops entries
 * picked by their 1-based position, appends a default 00:00:00 entry, and joins the list back with
 * commas.
 */
package com.peldelia.workflow.governor.history;

import com.allavan.system.annotation.Bizlet;

import java.util.ArrayList;

@Bizlet(value = "转历史策略")
public class HistoryHelp {
	  // 将时间改为数组形式
      @Bizlet(value = "将时间改为数组形式")
	  public ArrayList<String> splitTime(String timelist) {
		// String.split drops trailing empty pieces, so "08:00,09:00," yields two entries.
		String temp[] = timelist.split(",");
		ArrayList<String> time = new ArrayList<String>();
		for (int i = 0; i < temp.length; i++) {
			time.add(temp[i]);
		}
		return time;
		
	}  
	 // 删除选中的时间
	  @Bizlet(value = "删除选中的时间")
	  public ArrayList<String> deleteTime(String[] times,String[] check) {
		
		ArrayList<String> timels = new ArrayList<String>();
	    // When check has as many entries as times, the result is only the single 00:00:00
	    // placeholder.
	    if (times.length == check.length) {
			timels.add("00:00:00");
			return timels;
		}
		int k;//数组循环次数
		k = check.length;
		for (int i = 0; i < times.length; i++) {
			if (k == 0) timels.add(times[i]);
			// An entry is kept only if the inner loop reaches the last check value without a
			// match. Check values are 1-based positions, so times {a,b,c} with check {"2"} gives
			// [a,c], and a non-numeric check value makes Integer.parseInt throw.
			for (int j = 0; j < k; j++) {
				if (i == Integer.parseInt(check[j])-1)  break;
				if (j == k - 1) timels.add(times[i]);
			}
			
		}
		return timels;
	}
	    // 添加时间
	    @Bizlet(value = "添加时间")
		public ArrayList<String> addTime(String[] times) {
			ArrayList<String> timels = new ArrayList<String>();
			for (int i = 0; i < times.length; i++) {
				timels.add(times[i]);
			}
				timels.add("00:00:00");			
        return timels;
       }
      // 将时间数组转为字符串
	  @Bizlet(value = "将时间数组转为字符串")
	  public String toStringTime(String[] times) {
		  String temp = "";
		  String timeList = "";
		  for (int i = 0; i < times.length; i++) {
			  temp = times[i];
			  timeList += temp + ",";
			}
			timeList = timeList.substring(0, timeList.lastIndexOf(","));
		    return timeList;
		}  
	

}
