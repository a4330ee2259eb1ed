/*
 * Saves submitted form values into the process instance's relative data without finishing the work
 * item. It loads the work item named by the request, gets the form fields of its activity, and
 * gathers the last submitted value for each field path into a map. The map is written in one
 * transaction, and the outcome reaches the caller as result 1 or 0 in the request context.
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
 * 保存办件时的数据转换接口实现
 */
public class FormDataConverter4SaveWorkItem implements IDataConverter {
	/**
	 * The request must carry workitemID, and it must parse as an int; only its first value is
	 * read.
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
				
				// User fields map to path/id, path/name and path/typeCode in that order, and the
				// first missing part skips the remaining parts of that field.
				if (type.equals("user")){
					//id
					String path1 = path + "/" + "id";
					values = req.getParameterValues(path1);
					if (values==null || values.length==0)
						continue;
					else{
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
			// This is called even when no field was submitted, so an empty map is still passed to
			// the batch write.
			EngineService.getRelativeDataManager().setRelativeDataBatch(handle, workitem.getProcessInstID(), map);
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
			// This is set on every path after the handle is released; exceptions are printed and
			// rolled back, not rethrown.
			requestContext.set("result", new Integer(result));
		}
	}
}
