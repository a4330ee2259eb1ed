/* Stand-in for the OLAP engine (not served on this host): a connection to an OLAP schema. */
package mondrian.olap;

import java.io.PrintWriter;

public interface Connection {

	Schema getSchema();

	CacheControl getCacheControl(PrintWriter pw);

	Query parseQuery(String mdx);

	Result execute(Query query);

	void close();
}
