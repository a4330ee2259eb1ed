/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the persister of entities mapped to one table (Hibernate's
   org.hibernate.persister.entity.SingleTableEntityPersister, on the platform's base). */
package com.peldelia.das.entity.impl.hibernate.persister.entity;

import org.hibernate.HibernateException;
import org.hibernate.cache.access.EntityRegionAccessStrategy;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.mapping.PersistentClass;

public abstract class SingleTableEntityPersister extends AbstractEntityPersister {

	protected SingleTableEntityPersister(PersistentClass persistentClass, EntityRegionAccessStrategy cacheAccessStrategy,
			SessionFactoryImplementor factory) throws HibernateException {
		super(persistentClass, cacheAccessStrategy, factory);
	}
}
