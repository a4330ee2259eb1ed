/*
 * Keeps a temporary copy of each process definition, keyed by processDefName, in step with the
 * engine's insert and update notifications; delete notifications change nothing. Insert creates
 * the temp row or refreshes it unless its modifyState is "1", and update demands exactly one
 * existing row and overwrites it only while modifyState is "0". The definition text is written
 * separately by updateProcessDefineString, and only when it is non-empty.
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

/**
 * 流程变更通知实现，将流程定义保存到临时表。
 */
public class ProcessChangeNotifierImpl implements IProcessChangeNotifier {

	/**
	 * No-op: the temp copy stays after the process is deleted.
	 */
	public void notifyDeleteProcess(WFProcessDefine define,
			Map option) {
	}

	public void notifyInsertProcess(WFProcessDefine define,
			String processDefinition, Map option) {
		saveProcess2Temp(define, processDefinition);
	}

	public void notifyUpdateProcess(WFProcessDefine define,
			String processDefinition, Map option) {
		updateProcess2Temp(define, processDefinition);
	}

	private void saveProcess2Temp(WFProcessDefine define,
			String processDefinition) {
		IBizResourceDataAccessService das = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		WFProcessDefineTemp temp = new WFProcessDefineTemp();
		temp.setProcessDefName(define.getProcessDefName());
		try {
			// Looks up by process name only; only the first match is used.
			List list = das.findBeanList(temp, new PageCond(1),
					null);
			if (list != null && list.size() > 0) {
				WFProcessDefineTemp old = (WFProcessDefineTemp) list
						.get(0);
				// A temp copy marked "1" has been edited and is left as is, so redeploying does
				// not overwrite those edits.
				if ("1".equals(old.getModifyState())) {
					// 临时表中的流程已被修改，则不进行更新.
					return;
				}
				// The new row keeps the old processDefID so updateBizResource targets the existing
				// row, and its state is reset to "0".
				WFProcessDefineTemp newProcDef = new WFProcessDefineTemp(define);
				newProcDef.setModifyState("0");
				newProcDef.setProcessDefID(old.getProcessDefID());
				das.updateBizResource(newProcDef);
				if (processDefinition != null
						&& !"".equals(processDefinition)) {
					das.updateProcessDefineString(old
							.getProcessDefID(), processDefinition);
				}
			} else {
				WFProcessDefineTemp newProcDef = new WFProcessDefineTemp(define);
				newProcDef.setModifyState("0");
				// New rows take their id from the "tempProcessDefID" key sequence.
				long procDefID = das
						.getNextKeyValue("tempProcessDefID");
				newProcDef.setProcessDefID(procDefID);
				das.insertBizResource(newProcDef);
				if (processDefinition != null
						&& !"".equals(processDefinition)) {
					das.updateProcessDefineString(procDefID,
							processDefinition);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and rethrown wrapped as WFRuntimeException.
			throw new WFRuntimeException(e);
		}

	}

	private void updateProcess2Temp(WFProcessDefine define,
			String processDefinition) {
		IBizResourceDataAccessService das = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		WFProcessDefineTemp temp = new WFProcessDefineTemp();
		temp.setProcessDefName(define.getProcessDefName());
		try {
			List list = das.findBeanList(temp, new PageCond(1),
					null);
			// Anything other than exactly one row for the name is treated as lost temp data.
			if (list != null && list.size() != 1) {
				throw new WFRuntimeException(
						"Process definition temporary table data is lost!");
			}
			WFProcessDefineTemp oldProcDef = (WFProcessDefineTemp) list
					.get(0);
			// A row in any other state is left unchanged without error.
			if (oldProcDef.getModifyState().equals("0")) {
				// 临时表中的流程未被修改
				WFProcessDefineTemp newProcDef = new WFProcessDefineTemp(define);
				newProcDef.setModifyState("0");
				newProcDef.setProcessDefID(oldProcDef.getProcessDefID());
				das.updateBizResource(newProcDef);
				if (processDefinition != null
						&& !"".equals(processDefinition)) {
					das.updateProcessDefineString(oldProcDef
							.getProcessDefID(), processDefinition);
				}
			}
		} catch (BizResDataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}

}
