/* Stand-in for the hosting application platform: local JDBC transactions per thread. Connections
 * taken from ConnectionHelper while a transaction runs are enlisted in it (auto-commit off, one per
 * data source), committed or rolled back and closed when the outermost begin ends. */
package com.allavan.common.transaction;

import com.allavan.common.connection.DataSourceHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransactionManagerFactory {

	private static final ThreadLocal<Tx> current = new ThreadLocal<Tx>();

	private static final ITransactionManager manager = new ITransactionManager() {
		public void begin() {
			Tx tx = current.get();
			if (tx == null) {
				tx = new Tx();
				current.set(tx);
			}
			tx.depth++;
		}

		public void begin(int[] flags) {
			begin();
		}

		public void commit() {
			end(false);
		}

		public void rollback() {
			end(true);
		}

		public boolean isRollbackOnly() {
			Tx tx = current.get();
			return tx != null && tx.rollbackOnly;
		}
	};

	private TransactionManagerFactory() {
	}

	public static ITransactionManager getTransactionManager() {
		return manager;
	}

	/**
	 * The running transaction's connection to the data source (opened and enlisted on first use),
	 * or null when the thread has no transaction.
	 */
	public static Connection enlistedConnection(String dataSourceName) throws SQLException {
		Tx tx = current.get();
		if (tx == null) {
			return null;
		}
		Connection conn = tx.connections.get(dataSourceName);
		if (conn == null) {
			Connection real = DataSourceHelper.getDataSource(dataSourceName).getConnection();
			real.setAutoCommit(false);
			tx.connections.put(dataSourceName, real);
			conn = real;
		}
		return unclosable(conn);
	}

	/** Takes the thread's transaction away (null if none); resume puts it back. */
	public static Object suspend() {
		Tx tx = current.get();
		current.remove();
		return tx;
	}

	public static void resume(Object suspended) {
		if (suspended == null) {
			current.remove();
		} else {
			current.set((Tx) suspended);
		}
	}

	private static void end(boolean rollback) {
		Tx tx = current.get();
		if (tx == null) {
			return;
		}
		if (rollback) {
			tx.rollbackOnly = true;
		}
		if (--tx.depth > 0) {
			return;
		}
		current.remove();
		SQLException failure = null;
		for (Connection conn : tx.connections.values()) {
			try {
				if (tx.rollbackOnly) {
					conn.rollback();
				} else {
					conn.commit();
				}
			} catch (SQLException e) {
				if (failure == null) {
					failure = e;
				}
			} finally {
				try {
					conn.close();
				} catch (SQLException ignore) {
				}
			}
		}
		if (failure != null) {
			throw new IllegalStateException("Transaction " + (tx.rollbackOnly ? "rollback" : "commit")
					+ " failed: " + failure.getMessage(), failure);
		}
	}

	/** The enlisted connection as callers see it: close() leaves it to the transaction. */
	private static Connection unclosable(final Connection real) {
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if ("close".equals(name)) {
							return null;
						}
						if ("isClosed".equals(name)) {
							return real.isClosed();
						}
						try {
							return method.invoke(real, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
	}

	private static class Tx {
		int depth;
		boolean rollbackOnly;
		final Map<String, Connection> connections = new LinkedHashMap<String, Connection>();
	}
}
