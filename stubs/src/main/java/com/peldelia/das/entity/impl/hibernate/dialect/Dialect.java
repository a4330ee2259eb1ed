/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); an SQL dialect; a Hibernate org.hibernate.dialect.Dialect. */
package com.peldelia.das.entity.impl.hibernate.dialect;

public abstract class Dialect extends org.hibernate.dialect.Dialect {

	protected Dialect() {
		super();
	}
}
