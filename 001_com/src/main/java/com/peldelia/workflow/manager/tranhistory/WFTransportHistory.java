/*
 * Two static entry points for moving workflow instance history: one starts a transport run, the
 * other fetches the result of a run. Both open an internal session handle named "internal" and
 * pass it to the engine's history transport manager.
 */
package com.peldelia.workflow.manager.tranhistory;

import com.allavan.system.annotation.Bizlet;
import com.allavan.workflow.data.TranHistoryResult;
import com.peldelia.workflow.api.EngineService;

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
		return EngineService.getHistoryTransManager().startTransportEx(
				EngineService.getConnectManager().getInternalSessionHandle("internal"));
	}
	
	
	@Bizlet("工作流转移历史数据过程信息")
	public static TranHistoryResult queryTranHistoryResult() throws Exception{
		// Queries through a fresh internal session handle rather than one kept from the start
		// call.
		return EngineService.getHistoryTransManager().getTransportResult(
				EngineService.getConnectManager().getInternalSessionHandle("internal"));
	}

}
