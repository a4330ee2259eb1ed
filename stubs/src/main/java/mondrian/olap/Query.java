/* Stand-in for the OLAP engine (not served on this host): a parsed MDX query. */
package mondrian.olap;

public interface Query {

	void setParameter(String name, Object value);
}
