package com.peldelia.workflow.event.framework.event;

/**
 * Context of a rollback event: the strategy and the target activity, given by its definition ID
 * or by its instance ID (0 where not given).
 */
public class WFEventBackActivityParameter {

	private final WFEventBackActivityStrategy backStrategy;

	private final String destActDefID;

	private final long destActInstID;

	public WFEventBackActivityParameter(WFEventBackActivityStrategy backStrategy, String destActDefID) {
		this(backStrategy, destActDefID, 0);
	}

	/**
	 * The factory passes either a definition ID with instance ID 0, or a null definition ID with
	 * an instance ID. The one-step rollback passes neither.
	 */
	public WFEventBackActivityParameter(WFEventBackActivityStrategy backStrategy, String destActDefID,
			long destActInstID) {
		this.backStrategy = backStrategy;
		this.destActDefID = destActDefID;
		this.destActInstID = destActInstID;
	}

	public WFEventBackActivityStrategy getBackStrategy() {
		return backStrategy;
	}

	public String getDestActDefID() {
		return destActDefID;
	}

	public long getDestActInstID() {
		return destActInstID;
	}

	public String toString() {
		return "[strategy=" + backStrategy + ", destActDefID=" + destActDefID + ", destActInstID=" + destActInstID
				+ "]";
	}
}
