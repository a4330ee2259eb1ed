/*
 * Stand-in for the hosting application platform: named SQL. Statements are read from the
 * classpath resources META-INF/namedsql.xml, each of the form
 *   <sqlMap namespace="ns"><select id="x">SELECT .. WHERE A = #a#</select><update id=..>..</update>
 *   <insert ..>..</insert><delete ..>..</delete></sqlMap>
 * and named "ns.x". "#name#" takes the parameter's property of that name (of a map, data object
 * or bean), or the parameter itself when it is a simple value; it is passed as a "?" parameter.
 * Query rows come back as maps of column label to value.
 */
package com.allavan.das.sql;

import commonj.sdo.DataObject;

import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class NamedSqlSessionFactory {

	private static Map<String, String> statements;

	private static final Pattern PARAM = Pattern.compile("#([A-Za-z0-9_.]+)#");

	public static INamedSqlSession createSQLMapSession(Connection conn) {
		return new Session(conn);
	}

	private static synchronized String statement(String id) {
		if (statements == null) {
			Map<String, String> all = new HashMap<String, String>();
			try {
				ClassLoader cl = NamedSqlSessionFactory.class.getClassLoader();
				for (Enumeration<URL> en = cl.getResources("META-INF/namedsql.xml"); en.hasMoreElements();) {
					InputStream in = en.nextElement().openStream();
					try {
						Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
						String ns = root.getAttribute("namespace");
						for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
							if (n instanceof Element) {
								Element e = (Element) n;
								all.put(ns.length() == 0 ? e.getAttribute("id") : ns + "." + e.getAttribute("id"), e.getTextContent().trim());
							}
						}
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read the named SQL", e);
			}
			statements = all;
		}
		String sql = statements.get(id);
		if (sql == null) {
			throw new IllegalArgumentException("no named SQL '" + id + "'");
		}
		return sql;
	}

	private static Object property(Object parameter, String name) {
		if (parameter == null) {
			return null;
		}
		if (parameter instanceof Map) {
			return ((Map) parameter).get(name);
		}
		if (parameter instanceof DataObject) {
			return ((DataObject) parameter).get(name);
		}
		if (parameter instanceof String || parameter instanceof Number || parameter instanceof Boolean || parameter instanceof java.util.Date) {
			return parameter;
		}
		try {
			return PropertyUtils.getProperty(parameter, name);
		} catch (Exception e) {
			throw new IllegalArgumentException("no property '" + name + "' in " + parameter.getClass().getName(), e);
		}
	}

	private static final class Session implements INamedSqlSession {

		private final Connection conn;

		private Map<String, PreparedStatement> batch;

		Session(Connection conn) {
			this.conn = conn;
		}

		private PreparedStatement prepare(String sqlId, Object parameter) throws SQLException {
			String sql = statement(sqlId);
			List<Object> values = new ArrayList<Object>();
			Matcher m = PARAM.matcher(sql);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				values.add(property(parameter, m.group(1)));
				m.appendReplacement(sb, "?");
			}
			m.appendTail(sb);
			PreparedStatement ps = batch != null && batch.containsKey(sb.toString()) ? batch.get(sb.toString()) : conn.prepareStatement(sb.toString());
			for (int i = 0; i < values.size(); i++) {
				Object v = values.get(i);
				if (v instanceof java.util.Date && !(v instanceof java.sql.Timestamp || v instanceof java.sql.Date || v instanceof java.sql.Time)) {
					v = new java.sql.Timestamp(((java.util.Date) v).getTime());
				}
				ps.setObject(i + 1, v);
			}
			if (batch != null) {
				batch.put(sb.toString(), ps);
			}
			return ps;
		}

		public List<?> queryForList(String sqlId, Object parameter) {
			return queryForList(sqlId, parameter, 0, Integer.MAX_VALUE);
		}

		public List<?> queryForList(String sqlId, Object parameter, int begin, int length) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			try {
				PreparedStatement ps = prepare(sqlId, parameter);
				try {
					ResultSet rs = ps.executeQuery();
					ResultSetMetaData md = rs.getMetaData();
					int row = 0;
					while (rs.next() && rows.size() < length) {
						if (row++ < begin) {
							continue;
						}
						Map<String, Object> r = new LinkedHashMap<String, Object>();
						for (int i = 1; i <= md.getColumnCount(); i++) {
							r.put(md.getColumnLabel(i), rs.getObject(i));
						}
						rows.add(r);
					}
					rs.close();
				} finally {
					ps.close();
				}
			} catch (SQLException e) {
				throw new IllegalStateException("named SQL '" + sqlId + "': " + e.getMessage(), e);
			}
			return rows;
		}

		public int count(String sqlId, Object parameter) {
			List<?> rows = queryForList(sqlId, parameter);
			if (rows.size() == 1 && ((Map) rows.get(0)).size() == 1) {
				Object v = ((Map) rows.get(0)).values().iterator().next();
				if (v instanceof Number) {
					return ((Number) v).intValue();
				}
			}
			return rows.size();
		}

		public Integer execute(String sqlId, Object parameter) {
			try {
				PreparedStatement ps = prepare(sqlId, parameter);
				if (batch != null) {
					ps.addBatch();
					return Integer.valueOf(0);
				}
				try {
					return Integer.valueOf(ps.executeUpdate());
				} finally {
					ps.close();
				}
			} catch (SQLException e) {
				throw new IllegalStateException("named SQL '" + sqlId + "': " + e.getMessage(), e);
			}
		}

		public void startBatch() {
			batch = new LinkedHashMap<String, PreparedStatement>();
		}

		public int executeBatch() {
			if (batch == null) {
				return 0;
			}
			Map<String, PreparedStatement> pending = batch;
			batch = null;
			int total = 0;
			try {
				for (PreparedStatement ps : pending.values()) {
					for (int n : ps.executeBatch()) {
						total += n > 0 ? n : 0;
					}
				}
			} catch (SQLException e) {
				throw new IllegalStateException("named SQL batch: " + e.getMessage(), e);
			} finally {
				for (PreparedStatement ps : pending.values()) {
					try {
						ps.close();
					} catch (SQLException ignore) {
						// the batch result or error is what counts
					}
				}
			}
			return total;
		}

		/** Drops a batch not run; the connection stays the caller's. */
		public void close() {
			if (batch != null) {
				for (PreparedStatement ps : batch.values()) {
					try {
						ps.close();
					} catch (SQLException ignore) {
						// nothing more to do
					}
				}
				batch = null;
			}
		}
	}
}
