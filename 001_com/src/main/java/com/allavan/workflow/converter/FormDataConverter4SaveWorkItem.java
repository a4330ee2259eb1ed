/*
 * Saves submitted form values for a work item into its process instance's relative data without
 * finishing the work item, inside one engine transaction. The work item supplies the process
 * definition, activity and instance, and the activity's form fields pick which request parameters
 * are read. The request context receives "result" as 1 after commit or 0 after a caught exception.
 */
package com.allavan.workflow.converter;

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

public class FormDataConverter4SaveWorkItem implements IDataConverter {
	public void convert(HttpServletRequest req, IDataContext requestContext) throws DataConvertException {
		int result = 0;

		// Read outside the try, so a missing workitemID throws before any result is set.
		String workitemID = req.getParameterValues("workitemID")[0];
		
		WFSessionHandle handle = null;
		try {
			req.getSession();
			handle = WFBizletUtil.getSessionHandle();
			// 获取工作项及其活动的表单字段
			WFWorkItemInternal workitem = EngineService.getWorkItemManager().queryWorkItemDetail(handle, Integer.parseInt(workitemID));
			List<FormField> formFields = EngineService.getDefinitionManager().getActFormfields(handle, workitem.getProcessDefID(), workitem.getActivityDefID());
			
			ServiceFactory.getTransactionServie().begin();
			
			Map<String, Object> map = new HashMap<String, Object>();
			for (FormField ff : formFields) {
				String path = ff.getPath();
				String type = ff.getDataType();
				
				String value = null;
				String[] values = null;
				
				// User fields read path/id, then path/name, then path/typeCode, each only if the
				// one before had a value; of repeated values the last is kept.
				if (type.equals("user")) {
					String path1 = path + "/" + "id";
					values = req.getParameterValues(path1);
					if (values != null && values.length != 0) {
						value = values[values.length - 1];
						map.put(path1, value);
					
						String path2 = path + "/" + "name";
						values = req.getParameterValues(path2);
						if (values != null && values.length != 0) {
							value = values[values.length - 1];
							map.put(path2, value);

							String path3 = path + "/" + "typeCode";
							values = req.getParameterValues(path3);
							if (values != null && values.length != 0) {
								value = values[values.length - 1];
								map.put(path3, value);
							}
						}
					}
				} else {
					values = req.getParameterValues(path);
					if (values != null && values.length != 0) {
						value = values[values.length - 1];
						map.put(path, value);
					}
				}
			}
			
			// Called even when the map is empty, since there is no size check here.
			EngineService.getRelativeDataManager().setRelativeDataBatch(handle, workitem.getProcessInstID(), map);
			
			ServiceFactory.getTransactionServie().commit();
			
			result = 1;
		} catch (Exception e) {
			result = 0;
			// Undoes the data write; the stack trace is printed and the exception is not rethrown.
			ServiceFactory.getTransactionServie().rollback();
			e.printStackTrace();
		} finally {
			try {
				WFBizletUtil.disConnect(handle);
			} catch (WFServiceException e) {
				e.printStackTrace();
			}
			// Stored in finally, after disconnecting the session handle, so it is set on both the
			// success and failure paths.
			requestContext.set("result", new Integer(result));
		}
	}

}
