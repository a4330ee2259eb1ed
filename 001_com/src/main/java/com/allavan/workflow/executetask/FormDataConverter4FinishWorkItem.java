/*
 * Copies submitted form values into the process instance's relative data and then finishes the
 * work item, both inside one transaction. The field paths come from the form fields defined for
 * the work item's activity. The outcome reaches the caller as result 1 or 0 in the request
 * context, not as an exception.
 */
package com.allavan.workflow.executetask;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.engine.core.IDataConverter;
import com.allavan.engine.core.exception.DataConvertException;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 完成办件时的数据转换接口实现
 */
public class FormDataConverter4FinishWorkItem implements IDataConverter {
	/**
	 * Only the first workitemID value is read, and it must parse as an int for both the detail
	 * lookup and the finish call.
	 */
	public void convert(HttpServletRequest req,
			IDataContext requestContext
			) throws DataConvertException {		
		//获得办件Id
		String workitemID = req.getParameterValues("workitemID")[0];
		
		int result = 0;
		
		WFSessionHandle handle = null;
		try {
			//1.请求全局会话实例，取得用户的token。
			req.getSession();
			handle = WFBizletUtil.getSessionHandle();
			
			//2.查询工作项详情
			WFWorkItemInternal workitem = EngineService.getWorkItemManager().queryWorkItemDetail(handle, Integer.parseInt(workitemID));
					
		    //3.通过动态获取FormField来设置表单的值
			List<FormField> formFields = EngineService.getDefinitionManager().getActFormfields(handle, workitem.getProcessDefID(),workitem.getActivityDefID());
				
			//4.开始将表单的值设置到relativeData变量里
			ServiceFactory.getTransactionServie().begin();
		    Map<String, Object> map = new HashMap<String, Object>();
			for (FormField ff : formFields) {
				String path = ff.getPath();
				String type = ff.getDataType();
				String value = null;
				String[] values = null;
				
				// A user field arrives as three parameters: path/id, path/name and path/typeCode.
				// The first missing one skips the rest of that field, so if id is present but name
				// is absent, only path/id is stored.
				if (type.equals("user")){
					//id
					String path1 = path + "/" + "id";
					values = req.getParameterValues(path1);
					if (values==null || values.length==0)
						continue;
					else{
						// When a parameter repeats, the last submitted value wins.
						value = values[values.length-1];
						map.put(path1, value);
					}
					//name
					String path2 = path + "/" + "name";
					values = req.getParameterValues(path2);
					if (values==null || values.length==0)
						continue;
					else{
						value = values[values.length-1];
						map.put(path2, value);
					}
					
					//typecode
					String path3 = path + "/" + "typeCode";
					values = req.getParameterValues(path3);
					if (values==null || values.length==0)
						continue;
					else{
						value = values[values.length-1];
						map.put(path3, value);
					}
					
				}else{
					values = req.getParameterValues(path);
					if (values==null || values.length==0)
						continue;
					else{
						value = values[values.length-1];
						map.put(path, value);
					}
					
				}

			}
			// An empty map skips the batch write, unlike the save converter, which always writes.
			if (map.size() > 0){
				EngineService.getRelativeDataManager().setRelativeDataBatch(handle, workitem.getProcessInstID(), map);
			}
			
			//5,将工作项发送出去，也就是能往下走了
			EngineService.getWorkItemManager().finishWorkItem(handle, Integer.parseInt(workitemID), false);
			// One commit covers both the relative data and the finish, so a failure in
			// finishWorkItem also rolls back the stored form values.
			ServiceFactory.getTransactionServie().commit();
			result = 1;
		} catch (Exception e) {
			result = 0;
			ServiceFactory.getTransactionServie().rollback();
			e.printStackTrace();
		} finally {
			try {
				WFBizletUtil.disConnect(handle);
			} catch (WFServiceException e) {
				e.printStackTrace();
			}
			// This runs on every path, after the session handle is released, so callers find 1 on
			// success and 0 after any caught exception.
			requestContext.set("result", new Integer(result));
		}
	}
}
