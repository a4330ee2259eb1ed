package com.peldelia.workflow.event.framework.event;

/**
 * The rollback strategies, one instance each (compare with ==), named as in
 * {@link RollbackConst}.
 */
public class WFEventBackActivityStrategy {

	public static final WFEventBackActivityStrategy STRATEGY_TIME = new WFEventBackActivityStrategy(
			RollbackConst.ROLL_BACK_STRY_TIMEBASED);

	public static final WFEventBackActivityStrategy STRATEGY_PATH = new WFEventBackActivityStrategy(
			RollbackConst.ROLL_BACK_STRY_PATHBASED);

	public static final WFEventBackActivityStrategy STRATEGY_SIMPLE = new WFEventBackActivityStrategy(
			RollbackConst.ROLL_BACK_STRY_SIMPLE);

	public static final WFEventBackActivityStrategy STRATEGY_RECENT_MANUAL = new WFEventBackActivityStrategy(
			RollbackConst.ROLL_BACK_STRY_RECENT_MANUAL);

	public static final WFEventBackActivityStrategy STRATEGY_ONESTEP = new WFEventBackActivityStrategy(
			RollbackConst.ROLL_BACK_STRY_ONE_STEP);

	private final String name;

	private WFEventBackActivityStrategy(String name) {
		this.name = name;
	}

	/**
	 * The strategy of the name; a name of no known strategy gives an instance equal to none of
	 * them, which the rollback then rejects.
	 */
	public static WFEventBackActivityStrategy getStrategy(String name) {
		// A matching name returns the shared instance, so comparing with == keeps working.
		WFEventBackActivityStrategy[] all = { STRATEGY_TIME, STRATEGY_PATH, STRATEGY_SIMPLE, STRATEGY_RECENT_MANUAL,
				STRATEGY_ONESTEP };
		for (WFEventBackActivityStrategy s : all) {
			// A null name matches none of these and yields an instance whose name and toString are
			// null.
			if (s.name.equals(name)) {
				return s;
			}
		}
		// This is a new instance on every call, so two calls with the same unknown name are not ==
		// to each other.
		return new WFEventBackActivityStrategy(name);
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
