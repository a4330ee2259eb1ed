/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); an association mapping type, as Hibernate's org.hibernate.type.AssociationType. */
package com.peldelia.das.entity.impl.hibernate.type;

public interface AssociationType extends Type, org.hibernate.type.AssociationType {
}
