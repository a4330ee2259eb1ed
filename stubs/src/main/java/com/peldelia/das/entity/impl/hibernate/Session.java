/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); a session, as Hibernate's org.hibernate.Session with the platform's factory and lock modes. */
package com.peldelia.das.entity.impl.hibernate;

import com.peldelia.das.entity.impl.hibernate.engine.SessionFactoryImplementor;

import java.io.Serializable;

public interface Session extends org.hibernate.Session {

	SessionFactoryImplementor getSessionFactory();

	Object load(String entityName, Serializable id, LockMode lockMode);
}
