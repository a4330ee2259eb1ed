/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); a mapping type, as Hibernate's org.hibernate.type.Type, that can also write a value as an SQL
   literal of a dialect. */
package com.peldelia.das.entity.impl.hibernate.type;

import com.peldelia.das.entity.impl.hibernate.dialect.Dialect;

public interface Type extends org.hibernate.type.Type {

	/** The value as an SQL literal for a where clause, e.g. 'abc' or 12. */
	String toWhereSqlString(Dialect dialect, Object value);
}
