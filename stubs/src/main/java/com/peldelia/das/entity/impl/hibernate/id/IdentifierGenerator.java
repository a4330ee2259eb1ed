/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); an identifier generator; a Hibernate org.hibernate.id.IdentifierGenerator. */
package com.peldelia.das.entity.impl.hibernate.id;

public interface IdentifierGenerator extends org.hibernate.id.IdentifierGenerator {
}
