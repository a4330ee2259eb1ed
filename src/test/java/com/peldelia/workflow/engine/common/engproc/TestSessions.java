package com.peldelia.workflow.engine.common.engproc;

import com.peldelia.workflow.api.engine.WFSessionHandle;

import java.util.HashMap;

/** Opens a session as ConnectManagerImpl.connect does after its licence check (its classes are package-private). */
public final class TestSessions {

	private TestSessions() {
	}

	public static WFSessionHandle open(String userID) {
		// The user ID fills both of the first two arguments; the map starts empty.
		return new WFSessionHandleImpl(new WFPrivateInfoImpl(userID, userID, null, "noprofile", new HashMap()));
	}

	/**
	 * Makes that session the engine's internal one, as ConnectManagerImpl.getInternalSessionHandle
	 * keeps the session of its licence-checked connect; returns the one replaced (null: none yet).
	 */
	public static WFSessionHandle useAsInternal(WFSessionHandle handle) {
		// The field is static, so callers must hand the returned handle back in a finally, or the
		// opened session stays internal for every later test in the JVM.
		WFSessionHandle replaced = ConnectManagerImpl.interalHandle;
		ConnectManagerImpl.interalHandle = handle;
		return replaced;
	}
}
