/*
 * Starts a new process instance from a submitted form and seeds its relative data with the form
 * values. The definition ID is used only to look up the process's form fields, while the start
 * call itself takes the definition name, instance name and description. A MUO data context created
 * from the HTTP session is bound for the whole call, then flushed back and unbound at the end.
 * Failures are logged, wrapped in WFRuntimeException and rethrown, after "result" is set to 0 in
 * the request context.
 */
package com.allavan.workflow.converter;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.engine.core.IDataConverter;
import com.allavan.engine.core.exception.DataConvertException;
import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.api.impl.WFProcessInstManagerImpl;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.data.datacontext.IMapContextFactory;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.FormField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FormDataConverter4StartProcess implements IDataConverter {

	/**
	 * Used only in the catch block to log the failure before it is rethrown.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(FormDataConverter4StartProcess.class);

	public void convert(HttpServletRequest req, IDataContext requestContext) throws DataConvertException {
		// 获取流程定义Id和名称
		String processDefID = req.getParameterValues("WFProcessInst/processDefID")[0];
		String processDefName = req.getParameterValues("WFProcessInst/processDefName")[0];
		// 获取流程实例名称和描述
		String processInstName = req.getParameterValues("WFProcessInst/processInstName")[0];
		String processInstDesc = req.getParameterValues("WFProcessInst/processInstDesc")[0];
		
		int result = 0;

		WFSessionHandle handle = null;
		HttpSession session = req.getSession();
		IMUODataContext muo = MUODataContextHelper.create(session);
		IMapContextFactory factory = null;
		try {
			// The returned factory is kept only so finally can unbind it; it stays null if binding
			// throws.
			factory = MUODataContextHelper.bind(muo);
			handle = WFBizletUtil.getSessionHandle();

			// 获取流程表单字段，构造相关数据路径和值
			List<FormField> formFields = EngineService.getDefinitionManager().getProcessFormfields(handle, Long.parseLong(processDefID));
			Map<String, Object> map = new HashMap<String, Object>();
			
			for (FormField ff : formFields) {
				String path = ff.getPath();
				String type = ff.getDataType();
				
				String value = null;
				String[] values = null;
				
				// User fields are read as path/id, path/name and path/typeCode, each only when the
				// previous one was present; repeated values keep the last one.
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
			
			// 执行启动，传入流程定义名称，流程实例名称，流程实例描述，以及流程相关数据路径和对应的值
			IWFProcessInstManager procInstMgr = new WFProcessInstManagerImpl();
			procInstMgr.createAndStartProcInstAndSetRelativeData(processDefName, processInstName, processInstDesc, true, map);
			result = 1;
		} catch (Exception e) {
			logger.log(40000, e);
			result = 0;
			// Unlike the work-item converters, the error propagates to the caller, with the
			// finally block running first.
			throw new WFRuntimeException(e.getMessage(), e);
		} finally {
			try {
				WFBizletUtil.disConnect(handle);
			} catch (WFServiceException e) {
			}
			// Writes the MUO context back to the session before unbinding, whether or not the
			// start succeeded.
			MUODataContextHelper.flush(muo, session);
			MUODataContextHelper.unbind(factory);
			// 输出结果
			requestContext.set("result", new Integer(result));
		}
	}
}
