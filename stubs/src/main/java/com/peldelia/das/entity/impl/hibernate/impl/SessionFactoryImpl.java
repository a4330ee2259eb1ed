/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the session factory implementation type (Hibernate's org.hibernate.impl.SessionFactoryImpl
   is final, so this is the platform's own base). */
package com.peldelia.das.entity.impl.hibernate.impl;

import com.peldelia.das.entity.impl.hibernate.engine.SessionFactoryImplementor;

public abstract class SessionFactoryImpl implements SessionFactoryImplementor {
}
