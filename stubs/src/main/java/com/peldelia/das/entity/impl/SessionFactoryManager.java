/* Stand-in for the hosting application platform: the entity-layer session factory of each database (by JDBC URL), as the entity layer registers them. */
package com.peldelia.das.entity.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.peldelia.das.entity.impl.hibernate.engine.SessionFactoryImplementor;

public class SessionFactoryManager {

	public static final SessionFactoryManager INSTANCE = new SessionFactoryManager();

	private final Map<String, SessionFactoryImplementor> factories = new ConcurrentHashMap<String, SessionFactoryImplementor>();

	public void register(String jdbcUrl, SessionFactoryImplementor factory) {
		factories.put(jdbcUrl, factory);
	}

	/** The factory of the connection's database; an error when the entity layer has registered none for it. */
	public SessionFactoryImplementor getFactory(Connection conn) {
		String url;
		try {
			url = conn.getMetaData().getURL();
		} catch (SQLException e) {
			throw new IllegalStateException("cannot read the address of the connection", e);
		}
		SessionFactoryImplementor factory = factories.get(url);
		if (factory == null) {
			throw new IllegalStateException("no entity session factory for " + url);
		}
		return factory;
	}
}
