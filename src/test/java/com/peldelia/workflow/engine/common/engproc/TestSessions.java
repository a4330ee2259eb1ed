package com.peldelia.workflow.engine.common.engproc;

import com.peldelia.workflow.api.engine.WFSessionHandle;

import java.util.HashMap;

/** Opens a session as ConnectManagerImpl.connect does after its licence check (its classes are package-private). */
public final class TestSessions {

	private TestSessions() {
	}

	public static WFSessionHandle open(String userID) {
		return new WFSessionHandleImpl(new WFPrivateInfoImpl(userID, userID, null, "noprofile", new HashMap()));
	}
}
