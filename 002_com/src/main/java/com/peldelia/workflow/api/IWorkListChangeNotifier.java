/*
 * Callback contract for insertion, removal and update of a workflow user object; each call carries
 * a parameter map.
 */
package com.peldelia.workflow.api;

import com.allavan.workflow.data.WFUserObject;

import java.util.Map;

/**
 * 工作流工作项变化的通知器接口
 *
 *
 */
public abstract interface IWorkListChangeNotifier {

	public void notifyInsert(WFUserObject object, Map paramMap);

	public void notifyRemove(WFUserObject object, Map paramMap);
	
	public void notifyUpdate( WFUserObject object, Map paramMap);
	
}
