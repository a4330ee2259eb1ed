/* Stand-in for the OLAP engine (not served on this host): a cell of a result. */
package mondrian.olap;

public interface Cell {

	String getFormattedValue();
}
