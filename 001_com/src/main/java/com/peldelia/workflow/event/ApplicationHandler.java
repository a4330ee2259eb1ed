/*
 * Handles event type 50001. It checks that the event's process and activity instances exist and
 * are in accepted states, then looks up the activity definition and acts on its finish mode. For
 * "manual" it returns and leaves the activity as is; for "auto" it inserts a finish-activity event
 * into the event's owner context. Validation failures are logged and thrown as WFEventException,
 * with a numeric code and the IDs involved.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.ActivityState;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

public class ApplicationHandler implements WFEventHandler {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ApplicationHandler.class);
	
	public void invoke(WFEvent e) throws WFException {
		// Only event type 50001 is handled; any other type is rejected with a WFEventException
		// that is thrown without being logged.
		if (e.getType() == 50001) {
			applicationReturn(e);
		} else {
			throw new WFEventException("unknown event, eventType=" + e.getType());
		}

	}

	private void applicationReturn(WFEvent event) throws WFServiceException {
		WFProcessInstInternal procInst = event.getProcessInstance();
		if (procInst == null) {
			WFEventException ex = new WFEventException(21040000, new Object[] {Long.valueOf(event.getProcInstID())});
			logger.log(40000,ex.getMessage(),ex);
			throw ex;
		}

		WFActivityInstInternal wfActInst = event.getActivityInstance();
		if (wfActInst == null) {
			WFEventException ex = new WFEventException(21040002, new Object[] {Long.valueOf(event.getActInstID())});
			logger.log(40000,ex.getMessage(),ex);
			throw ex;
		}

		int state = procInst.getCurrentState();
		// The process instance must be in state 2; the error carries the instance ID, the state's
		// name from ProcessState and the raw state number.
		if (state != 2) {
			WFEventException ex = new WFEventException(21040010,
					new Object[] {Long.valueOf(procInst.getProcessInstID()), ProcessState.getStateName(state), Integer.valueOf(state)});
			logger.log(40000, ex.getMessage(), ex);
			throw ex;
		}

		int currentState = wfActInst.getCurrentState();
		// Activity states 8 and -1 fall through to a normal return with no action; only state 2
		// goes on to the finish-mode check, and every other state throws code 21040011.
		if ((currentState != 8)
				&& (currentState != -1)) {
			if (currentState != 2) {
				WFEventException ex = new WFEventException(
						21040011,
						new Object[] { Long.valueOf(wfActInst.getActivityInstID()), ActivityState.getStateName(currentState),
								Integer.valueOf(currentState) });
				logger.log(40000, ex.getMessage(), ex);
				throw ex;
			}
			
			WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());
			
			Activity activity = procDef.findActivity(wfActInst.getActivityDefID());
			if (activity == null) {
				WFEventException ex = new WFEventException(
						21040003,
						new Object[] { wfActInst.getActivityDefID(), Long.valueOf(procInst.getProcessDefID()) });
				logger.log(40000, "", ex);
				throw ex;
			}
			// Finish mode is compared case-sensitively against exactly "manual" and "auto"; any
			// other value, including a differently cased one, ends in WFDefinitionException.
			if (activity.getFinishMode().equals("manual"))
			{
			  //如果完成方式为手动
			  logger.log("Activity finish mode is manual.!!");
				return;
			}
			// 如果完成方式为自动，则完成该activity	
			if (activity.getFinishMode().equals("auto"))
			{
				logger.log("Activity finish mode is auto, now to finish it");
				// The finish is queued into the triggering event's owner context instead of being
				// carried out here; the new event records this event's ID and reuses its process
				// instance, activity instance and private info.
				WFEvent newE = WFEventFactory.createFinishActivityEvent(procInst.getProcessInstID(), event.getActInstID(), event.getPrivateInfo(),
						event.getID(), false,event.getProcessInstance());
				event.getOwnerEventCtx().insertEvent(newE);
				return;
			}
			//如果既不是手动，也不是自动，说明流程定义定义错误
			throw new WFDefinitionException("Error activity finishMode:"+activity.getFinishMode());
		}
	}
}
