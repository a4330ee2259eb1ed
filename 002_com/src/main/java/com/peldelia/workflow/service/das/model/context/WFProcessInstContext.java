/*
 * Contract for the in-memory context of one process instance. It holds the instance together with
 * its activity instances, transition controls and transitions, each of which can be added, removed
 * by object or by ID, and listed. It also exposes the instance's attribute entity and its two
 * related-data entities. WFDASContextFactory creates implementations from a registered class.
 */
package com.peldelia.workflow.service.das.model.context;

import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataEntity4DOM;

import java.util.List;

public interface WFProcessInstContext {

	void setProcessInstance(WFProcessInstInternal aProcessInstance);

	WFProcessInstInternal getProcessInstance();

	void addActInstance(WFActivityInstInternal aActInst);

	void removeActInstance(WFActivityInstInternal aActInst);

	void removeActInstance(long aActInstID);

	List<WFActivityInstInternal> findAllActInstances();

	/**
	 * Searches by definition ID, so the result may hold several instances of one activity
	 * definition.
	 */
	List<WFActivityInstInternal> findActInstsByDefID(String aActDefID);

	WFActivityInstInternal findActInstByID(long aActInstID);

	void addTransCtrl(WFTransCtrl aTransCtrl);

	void removeTransCtrl(WFTransCtrl aTransCtrl);

	void removeTransCtrl(long aTransCtrlID);

	List<WFTransCtrl> findAllTransCtrl();

	/**
	 * Transition controls are queried by activity ID in either direction: those leaving an
	 * activity here, and those entering one in the next method.
	 */
	List<WFTransCtrl> findTransCtrlFromActivity(String aActID);

	List<WFTransCtrl> findTransCtrlToActivity(String aActID);

	void addTransition(WFTransition aTransition);

	void removeTransition(WFTransition aTransition);

	void removeTransition(long aTransitionID);

	List<WFTransition> findAllTransition();

	WFProcessInstAttrEntity getProcessInstAttrEntity();
	
	WFRelativeDataEntity4DOM getRelativeDataEntity4DOM();
	
	WFRelativeDataContextEntity getRelativeDataContextEntity();

	List<WFTransition> findTransitionByResultID(long aActInstResultID);

	/**
	 * Returns a single instance for a definition ID.
	 */
	WFActivityInstInternal findLastActInstByDefID(String aActivityDefID);

	/**
	 * Takes a raw List of states, so its element type is not checked at compile time.
	 */
	List<WFActivityInstInternal> findActInstsInStateList(List aStates);
}
