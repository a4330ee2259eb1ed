/*
 * Mirrors process-definition changes into a temporary table, matching rows by process definition
 * name. Insert notifications update the matching temp row or insert a new one with a freshly
 * allocated ID. Update notifications require exactly one matching row, and rewrite it only when
 * its version sign equals the incoming one and its modify state is "0". In both paths a row in
 * modify state "1" is left as it is, and the XML is written by a separate call only when it is
 * non-empty.
 */
package com.peldelia.workflow.bizresource.deploy;

import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.engine.definition.listener.deployee.IProcessChangeNotifier;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;
import java.util.Map;

public class ProcessChangeNotifierImpl implements IProcessChangeNotifier {

    public void notifyInsertProcess(WFProcessDefine processDefine, String xmlContent, Map paramMap) {
        saveProcess2Temp(processDefine, xmlContent);
    }

    public void notifyUpdateProcess(WFProcessDefine processDefine, String xmlContent, Map paramMap) {
        updateProcess2Temp(processDefine, xmlContent);
    }

    /**
     * Delete notifications leave the temporary table unchanged.
     */
    public void notifyDeleteProcess(WFProcessDefine processDefine, Map paramMap) {
    }

    /**
     * 保存流程定义到临时表
     */
    private void saveProcess2Temp(WFProcessDefine processDefine, String xmlContent) {
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        WFProcessDefineTemp procDef = new WFProcessDefineTemp();
        procDef.setProcessDefName(processDefine.getProcessDefName());
        
        try {
			// The probe object carries only the name, so the match is by process definition name,
			// and only the first returned row is used.
			List list = service.findBeanList(procDef, new PageCond(1), null);
			// 如果存在，则更新。
			if(list!=null && list.size()>0) {
				WFProcessDefineTemp oldProc = (WFProcessDefineTemp)list.get(0);
				String modifyState = oldProc.getModifyState();
				// 临时表中的流程定义处于已修改状态(modifyState=1)时不允许再做变更。
				if("1".equals(modifyState)) {
					return;
				}
				
				// The probe is replaced by a full copy of the incoming definition that takes the
				// old row's ID, so the update targets the existing row and resets its modify state
				// to "0".
				procDef = new WFProcessDefineTemp(processDefine);
				procDef.setModifyState("0");
				procDef.setProcessDefID(oldProc.getProcessDefID());
				service.updateBizResource(procDef);
				
				// A null or empty XML string leaves the stored XML of the row as it was.
				if(xmlContent!=null && !"".equals(xmlContent)) {
					service.updateProcessDefineString(oldProc.getProcessDefID(),xmlContent);
				}
			}
			//如果不存在，则插入
			else {
				procDef = new WFProcessDefineTemp(processDefine);
				procDef.setModifyState("0");
				// New IDs come from the key sequence "tempProcessDefID", and the XML write below
				// reuses the same ID.
				long procDefID = service.getNextKeyValue("tempProcessDefID");
				procDef.setProcessDefID(procDefID);
				service.insertBizResource(procDef);
				
				if(xmlContent!=null && !"".equals(xmlContent)) {
					service.updateProcessDefineString(procDefID,xmlContent);
				}
			}
		} catch (Exception e) {
			// Any failure, whether checked or not, is rethrown unchecked inside
			// WFRuntimeException, so the notifying caller sees it.
			e.printStackTrace();
			throw new WFRuntimeException(e);
		}
    }

    /**
     * 更新临时表中的流程定义
     */
    private void updateProcess2Temp(WFProcessDefine processDefine, String procDefXML) {
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        WFProcessDefineTemp procDefTemp = new WFProcessDefineTemp();
        procDefTemp.setProcessDefName(processDefine.getProcessDefName());
		try {
			List list = service.findBeanList(procDefTemp, new PageCond(1), null);
			// Any row count other than exactly one is treated as lost data and raises
			// WFRuntimeException.
			if(list!=null && list.size()!=1) {
				throw new WFRuntimeException("Process definition temporary table data is lost!");
			}
			WFProcessDefineTemp oldProcDef = (WFProcessDefineTemp)list.get(0);
			
			//如果流程版本号不一样
			String oldVersion = oldProcDef.getVersionSign();
			String newVersion = processDefine.getVersionSign();
			// When the temp row holds a different version sign from the incoming definition, the
			// notification is ignored.
			if(!oldVersion.equals(newVersion)) {
				return;
			}
			
			// 如果发现流程已被修改状态则不再更新到临时表
			if(oldProcDef.getModifyState().equals("0")) {
				procDefTemp = new WFProcessDefineTemp(processDefine);
				procDefTemp.setModifyState("0");
				procDefTemp.setProcessDefID(oldProcDef.getProcessDefID());
				service.updateBizResource(procDefTemp);
				
				if(procDefXML!=null && !"".equals(procDefXML)) {
					service.updateProcessDefineString(oldProcDef.getProcessDefID(),procDefXML);
				}
			}
		} catch (BizResDataAccessException e) {
			throw new WFRuntimeException(e);
		}
    }
}
