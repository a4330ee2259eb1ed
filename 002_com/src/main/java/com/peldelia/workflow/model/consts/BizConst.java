package com.peldelia.workflow.model.consts;

/**
 * Kinds of business resource, as process definitions name them (see DefineConst: a manual
 * activity's URL type "manual-task", a participant type "participant-rule", a transition
 * condition type "branch-rule", an invoke type "business-operation", a value type
 * "business-variable").
 */
public final class BizConst {

	public static final String RESOURCE_MANUAL_TASK = "manual-task";

	public static final String RESOURCE_PARTICIPANT_RULE = "participant-rule";

	public static final String RESOURCE_BRANCH_RULE = "branch-rule";

	public static final String RESOURCE_OPERATION = "business-operation";

	public static final String RESOURCE_VARIABLE = "business-variable";

	/**
	 * Not one of the DefineConst types listed above.
	 */
	public static final String RESOURCE_CALENDAR = "business-calendar";

	/**
	 * Holds constants only and is never instantiated.
	 */
	private BizConst() {
	}
}
