/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the base of the entity persisters; a Hibernate
   org.hibernate.persister.entity.AbstractEntityPersister giving the platform's generator and
   type. */
package com.peldelia.das.entity.impl.hibernate.persister.entity;

import com.peldelia.das.entity.impl.hibernate.id.IdentifierGenerator;
import com.peldelia.das.entity.impl.hibernate.type.Type;

import org.hibernate.HibernateException;
import org.hibernate.cache.access.EntityRegionAccessStrategy;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.mapping.PersistentClass;

public abstract class AbstractEntityPersister extends org.hibernate.persister.entity.AbstractEntityPersister {

	protected AbstractEntityPersister(PersistentClass persistentClass, EntityRegionAccessStrategy cacheAccessStrategy, SessionFactoryImplementor factory)
			throws HibernateException {
		super(persistentClass, cacheAccessStrategy, factory);
	}

	public abstract IdentifierGenerator getIdentifierGenerator() throws HibernateException;

	public abstract Type getIdentifierType();
}
