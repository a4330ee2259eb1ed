/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the session factory's inner view, as Hibernate's org.hibernate.engine.SessionFactoryImplementor
   giving the platform's metadata, persister and dialect types. */
package com.peldelia.das.entity.impl.hibernate.engine;

import com.peldelia.das.entity.impl.hibernate.dialect.Dialect;
import com.peldelia.das.entity.impl.hibernate.metadata.ClassMetadata;
import com.peldelia.das.entity.impl.hibernate.persister.collection.CollectionPersister;

public interface SessionFactoryImplementor extends org.hibernate.engine.SessionFactoryImplementor {

	ClassMetadata getClassMetadata(String entityName);

	CollectionPersister getCollectionPersister(String role);

	Dialect getDialect();
}
