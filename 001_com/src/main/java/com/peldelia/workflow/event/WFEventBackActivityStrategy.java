/*
 * Defines a fixed set of shared rollback strategy instances, one per name taken from
 * RollbackConst, so callers can compare strategies by reference. getStrategy maps a name back to
 * its shared instance.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.event.framework.event.RollbackConst;

/**
 * 回退策略，每种一个实例（用 == 比较），名字同 {@link RollbackConst}。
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
	 * 按名字取回退策略；未知的名字得到一个不等于任何已知策略的实例，回退时被拒绝。
	 */
	public static WFEventBackActivityStrategy getStrategy(String name) {
		// This array must list every constant. A constant left out would be looked up as a fresh
		// instance, which is never == to the constant itself.
		WFEventBackActivityStrategy[] all = { STRATEGY_TIME, STRATEGY_PATH, STRATEGY_SIMPLE, STRATEGY_RECENT_MANUAL,
				STRATEGY_ONESTEP };
		for (WFEventBackActivityStrategy s : all) {
			if (s.name.equals(name)) {
				return s;
			}
		}
		// A null or unknown name yields a new instance that is not == to any constant. It keeps
		// the name, so toString still reports it.
		return new WFEventBackActivityStrategy(name);
	}

	public String toString() {
		return name;
	}
}
