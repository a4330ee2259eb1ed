/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); a persister that can be joined; a Hibernate org.hibernate.persister.entity.Joinable. */
package com.peldelia.das.entity.impl.hibernate.persister.entity;

public interface Joinable extends org.hibernate.persister.entity.Joinable {
}
