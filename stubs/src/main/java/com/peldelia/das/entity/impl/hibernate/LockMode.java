/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the lock modes of a load; each hands on to Hibernate's org.hibernate.LockMode. */
package com.peldelia.das.entity.impl.hibernate;

import java.io.Serializable;

public final class LockMode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** A row lock taken with SELECT ... FOR UPDATE. */
	public static final LockMode UPGRADE = new LockMode(org.hibernate.LockMode.UPGRADE);

	private final org.hibernate.LockMode hibernateLockMode;

	private LockMode(org.hibernate.LockMode hibernateLockMode) {
		this.hibernateLockMode = hibernateLockMode;
	}

	/** The Hibernate lock mode this one stands for. */
	public org.hibernate.LockMode getHibernateLockMode() {
		return hibernateLockMode;
	}

	public String toString() {
		return hibernateLockMode.toString();
	}
}
