/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the generator of identifiers that the application assigns; hands on to Hibernate's
   org.hibernate.id.Assigned. */
package com.peldelia.das.entity.impl.hibernate.id;

public class Assigned extends org.hibernate.id.Assigned implements IdentifierGenerator {
}
