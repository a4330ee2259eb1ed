/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); a collection persister; a Hibernate org.hibernate.persister.collection.CollectionPersister. */
package com.peldelia.das.entity.impl.hibernate.persister.collection;

public interface CollectionPersister extends org.hibernate.persister.collection.CollectionPersister {
}
