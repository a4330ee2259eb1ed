/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the entity modes of a session. Data objects (SDO) are this platform's own mode, so this type
   stands beside Hibernate's org.hibernate.EntityMode. */
package com.peldelia.das.entity.impl.hibernate;

import java.io.Serializable;

public final class EntityMode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Entities held as SDO data objects. */
	public static final EntityMode SDO = new EntityMode("sdo");

	private final String name;

	private EntityMode(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
