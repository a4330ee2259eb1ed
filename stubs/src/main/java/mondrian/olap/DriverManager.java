/* Stand-in for the OLAP engine (not served on this host): opens connections; as no OLAP engine is served here, every attempt fails. */
package mondrian.olap;

import javax.sql.DataSource;

public class DriverManager {

	public static Connection getConnection(Util.PropertyList properties, Object catalogLocator, DataSource dataSource) {
		// Always throws, unlike Mondrian, which connects.
		throw new UnsupportedOperationException("no OLAP engine is served on this host: cannot connect to " + properties);
	}
}
