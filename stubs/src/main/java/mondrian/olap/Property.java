/* Stand-in for the OLAP engine (not served on this host): a property of members. */
package mondrian.olap;

public interface Property {

	String getName();
}
