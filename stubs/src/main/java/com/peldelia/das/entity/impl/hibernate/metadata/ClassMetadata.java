/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); an entity's mapping metadata, as Hibernate's org.hibernate.metadata.ClassMetadata, read also
   in the SDO entity mode. */
package com.peldelia.das.entity.impl.hibernate.metadata;

import com.peldelia.das.entity.impl.hibernate.EntityMode;
import com.peldelia.das.entity.impl.hibernate.type.Type;

import java.io.Serializable;

public interface ClassMetadata extends org.hibernate.metadata.ClassMetadata {

	Serializable getIdentifier(Object entity, EntityMode entityMode);

	Type getIdentifierType();

	Type getPropertyType(String propertyName);
}
