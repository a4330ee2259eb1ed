/*
 * Reads a work item ID from the request, looks up that work item and the form fields bound to it,
 * and copies each field's submitted value into a map keyed by the field's path. It writes the map
 * in one batch to the relative data of the work item's process instance, then finishes the work
 * item. The write and the finish run in one transaction. The outcome goes into the request context
 * under "result": 1 when everything succeeds, or 0 when anything in the try block throws, in which
 * case the transaction is rolled back if it was obtained.
 */
package com.allavan.workflow.executetask;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.engine.core.IDataConverter;
import com.allavan.engine.core.exception.DataConvertException;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.manager.api.AutoFormFieldTagBean;
import com.peldelia.workflow.manager.api.impl.BPSWSManager;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class FormDataConverter4FinishWorkItem implements IDataConverter{
	

	public void convert(HttpServletRequest req, IDataContext requestContext) throws DataConvertException {
		int result = 0;
		// Only the first value of the "workitemID" parameter is used. It is parsed with
		// Integer.parseInt inside the try block, so a non-numeric ID ends with result 0.
		String workitemID = req.getParameterValues("workitemID")[0]; //取到活动实例代办项ID
		WFSessionHandle handle = null;
			TransactionService trans =null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			WFWorkItemInternal workitem = EngineService.getWorkItemManager().queryWorkItemDetail(handle, Integer.parseInt(workitemID));//查询代办项详细信息
			List<AutoFormFieldTagBean> formFields = new BPSWSManager().getFormFieldByWorkItemID(workitem.getWorkItemID(), null, null, null, false);//查询该代办项的表单数据相关信息
			trans = WFServiceFactory.getService(TransactionService.class);
			// The transaction begins after both lookups, so only the data write and the finish
			// fall under the commit or rollback.
			trans.begin();
			Map<String,Object> map = new HashMap<String,Object>();
			for(AutoFormFieldTagBean ff: formFields){
				String path = ff.getPath();//表单值的xpath地址
				String type = ff.getDataType();//数据类型
				String value = null;
				String[] values = null;
				// A user-typed field is read as three parameters in order: path/id, path/name and
				// path/typeCode. For example, path "p" reads "p/id", "p/name" and "p/typeCode". If
				// one part is missing, the later parts of that field are skipped, but parts
				// already put stay in the map.
				if(type.equals("user")){//数据类型为用户类型，要分别取用户id，用户姓名和用户类型代码
					String path1 = path+"/"+"id";
					// When a parameter is sent more than once, the last value wins; for example,
					// ["a","b"] stores "b".
					values = req.getParameterValues(path1);
					if(values==null || values.length==0)
						continue;
					else value = values[values.length-1];
					map.put(path1, value);
					
					String path2 =path+"/"+"name";
					values = req.getParameterValues(path2);
					if(values==null || values.length==0)
						continue;
					else value = values[values.length-1];
					map.put(path2, value);
					
					String path3 =path+"/"+"typeCode";
					values = req.getParameterValues(path3);
					if(values==null || values.length==0)
						continue;
					else value = values[values.length-1];
					map.put(path3, value);
				}else{
					values = req.getParameterValues(path);
					if(values==null || values.length==0)
						continue;
					else value = values[values.length-1];
					map.put(path, value);
				}
			}
			// The batch write is skipped when no field had a submitted value. The work item is
			// still finished.
			if(map.size()>0){
				EngineService.getRelativeDataManager().setRelativeDataBatch(handle, workitem.getProcessInstID(), map);
			}
			EngineService.getWorkItemManager().finishWorkItem(handle, Integer.parseInt(workitemID), false);//完成活动实例代办项
			trans.commit();
			result = 1;
		} catch (Exception e) {
			result = 0;
			if(trans != null){
				trans.rollback();
			}
			e.printStackTrace();
		} finally{
			try {
				// The handle is disconnected and the result is stored in this finally block
				// whether the work succeeded or not.
				WFBizletUtil.disConnect(handle);
			} catch (WFServiceException e) {
				e.printStackTrace();
			}
			requestContext.set("result",	new	java.lang.Integer(result));
		}
	}
}
