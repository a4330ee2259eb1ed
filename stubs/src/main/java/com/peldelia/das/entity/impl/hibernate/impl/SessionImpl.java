/* Stand-in for the hosting application platform: its repackaged Hibernate (an SDO entity mode added); the session implementation type (Hibernate's org.hibernate.impl.SessionImpl is final, so
   this is the platform's own base). */
package com.peldelia.das.entity.impl.hibernate.impl;

import com.peldelia.das.entity.impl.hibernate.Session;

public abstract class SessionImpl implements Session {
}
