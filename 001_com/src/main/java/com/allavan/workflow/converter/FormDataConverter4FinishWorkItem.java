/*
 * Copies submitted form values for one work item into its process instance's relative data and
 * then finishes the work item, both inside one engine transaction. The work item is queried first
 * to find its process definition, activity and instance, and the activity's form fields then
 * choose which request parameters are read. The request context gets "result" as 1 after commit or
 * 0 after any caught exception.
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

public class FormDataConverter4FinishWorkItem implements IDataConverter{

	public void convert(HttpServletRequest req, IDataContext requestContext) throws DataConvertException {
		int result = 0;

		// Read before the try, so a request without workitemID throws here and stores no result.
		String workitemID = req.getParameterValues("workitemID")[0];
		
		WFSessionHandle handle = null;
		try {
			// Creates the HTTP session if none exists; the returned session is not used.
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
				
				// A user field spans three parameters, e.g. path p gives p/id, p/name and
				// p/typeCode, each read only if the previous one was present; when a parameter
				// repeats, the last value wins.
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
			
			// No data write happens when no field had a value, but the work item is still
			// finished.
			if (map.size() > 0) {
				EngineService.getRelativeDataManager().setRelativeDataBatch(handle, workitem.getProcessInstID(), map);
			}

			// Runs in the same transaction as the data write, so a failure here rolls back the
			// saved values too.
			EngineService.getWorkItemManager().finishWorkItem(handle, Integer.parseInt(workitemID), false);
			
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
			requestContext.set("result", new Integer(result));
		}
	}

}
