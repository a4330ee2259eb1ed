/* Stand-in for the OLAP engine (not served on this host): a dimension of a cube. */
package mondrian.olap;

public interface Dimension {

	String getName();

	boolean isHighCardinality();
}
