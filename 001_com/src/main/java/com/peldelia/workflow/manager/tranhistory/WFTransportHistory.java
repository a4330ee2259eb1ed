package com.peldelia.workflow.manager.tranhistory;

import com.allavan.system.annotation.Bizlet;
import com.allavan.workflow.data.TranHistoryResult;
import com.peldelia.workflow.api.HistoryTransService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.util.CalenderUtil;

/**
 * <p>Title: 工作流实例历史转移的方法类</p>
 */
@Bizlet("工作流转移历史数据")
public class WFTransportHistory {
	/*
	 * 
	 * 工作流实例历史转移的bizlet
	 */
	@Bizlet("工作流转移历史数据")
	public static TranHistoryResult  tranHistoryResult() throws Exception{
		// Maps the startTransport code to message and status: 2 already running, 5 nothing to
		// transfer, 4 failed, 1 started. For any other code, message and status stay unset.
		TranHistoryResult result=new TranHistoryResult();
		HistoryTransService historyTransService = ServiceFactory.getHistoryTransService();
		 
		int rootResult = 0;
		
		rootResult = historyTransService.startTransport();
 		if (rootResult == 2){//启动历史转移正在运行
			result.setMessage("启动工作流转历史记录失败，因为已经有其他线程启动转历史功能！");
			result.setStatus(String.valueOf(2));
			 
		} else if(rootResult == 5){//没有可转移的数据
			result.setMessage("数据库中不存在终止和完成状态的流程实例可供转移！");
			result.setStatus(String.valueOf(5));
			 
		} else if(rootResult == 4){ //转移失败
			result.setMessage("启动工作流转历史记录失败，错误信息已经计入上次转移信息！");
			result.setStatus(String.valueOf(4));
			 
		} else if (rootResult == 1) {//开始转移
			result.setMessage("启动工作流转历史正在运行！");
			// Code 1 stores the text "WORKING", the value queryTranHistoryResult checks for; the
			// other codes store their number as text.
			result.setStatus(String.valueOf("WORKING") );
			result.setBeginTime(CalenderUtil.getSpitTimeString (historyTransService.getBeginTime())) ;
			result.setCurrentNumber(historyTransService.getCurrentTransportNumber());
			result.setTotalNumber(historyTransService.getCurrentTransportTotal());

		}		 
		return result;
	}
	
	
	@Bizlet("工作流转移历史数据过程信息")
	public static TranHistoryResult queryTranHistoryResult() throws Exception{
		HistoryTransService historyTransService = ServiceFactory.getHistoryTransService();
		   TranHistoryResult result=new TranHistoryResult();
		   String status=historyTransService.getCurrentTransportStatus();
		   // Requires a non-null status, since equals is called on it.
		   if(status.equals("WORKING") ){
			   // tranStatus "1" means a transfer is running and the numbers are live; "0" means
			   // the fields describe the last finished run.
			   result.setTranStatus("1");
			   result.setStatus(historyTransService.getCurrentTransportStatus());
		       result.setMessage("工作流转历史正在运行！");
		       long beginTime=historyTransService.getBeginTime();			  
		       result.setBeginTime(CalenderUtil.getSpitTimeString(beginTime));
		       result.setCurrentNumber(historyTransService.getCurrentTransportNumber());
		       result.setTotalNumber(historyTransService.getCurrentTransportTotal());
		       
		   }else{
			   result.setTranStatus("0");
			   result.setStatus(historyTransService.getLastTransportStatus());
			   result.setBeginTime(CalenderUtil.getSpitTimeString(historyTransService.getLastBeginTime())) ;
			   result.setEndTime(CalenderUtil.getSpitTimeString(historyTransService.getLastFinishTime()));
			   result.setCurrentNumber(historyTransService.getLastTransportNumber());
			   result.setSuccessNumber(historyTransService.getLastTransportNumber());
			   result.setTotalNumber(historyTransService.getLastTransportTotalNumber());
		   }
		   return result;
		
	}

}
