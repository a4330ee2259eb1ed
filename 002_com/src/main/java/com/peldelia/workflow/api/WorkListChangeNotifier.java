/*
 * Console implementation of IWorkListChangeNotifier. Each notify method prints a label for the
 * event and then prints the object; the parameter map is ignored.
 */
package com.peldelia.workflow.api;

import com.allavan.workflow.data.WFUserObject;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.spi.data.WFWorkItemParticipant;

import java.util.Map;

/**
 * 工作项修改通知的实现,将变化输出到控制台
 *
 */
public class WorkListChangeNotifier implements IWorkListChangeNotifier {

	public void notifyInsert(WFUserObject object, Map paramMap) {
		System.out.println(" Insert Object ");
		print(object);
	}

	public void notifyRemove(WFUserObject object, Map paramMap) {
		System.out.println(" Remove Object ");
		print(object);

	}

	public void notifyUpdate(WFUserObject object, Map paramMap) {
		System.out.println(" Update Object ");
		print(object);

	}

	/**
	 * Only WFWorkItem and WFWorkItemParticipant produce output. Any other WFUserObject, or null,
	 * prints nothing, because instanceof is false for both.
	 */
	private void print(WFUserObject obj) {
		if (obj instanceof WFWorkItem) {
			WFWorkItem task = (WFWorkItem) obj;
			System.out.println("[WorkItem] ID : " + task.getWorkItemID()
					+ " Name : " + task.getWorkItemID());
		} else if (obj instanceof WFWorkItemParticipant) {

			WFWorkItemParticipant partor = (WFWorkItemParticipant) obj;
			System.out.println("[WFWIParticipant] ID : " +
					partor.getWIParticID() + " Name : " + partor.getParticipantID());
		}

	}

}
