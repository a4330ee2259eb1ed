/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); a component (composite) mapping type, as Hibernate's org.hibernate.type.AbstractComponentType,
   with the platform's sub-types. */
package com.peldelia.das.entity.impl.hibernate.type;

public interface ComponentType extends Type, org.hibernate.type.AbstractComponentType {

	Type[] getSubtypes();
}
