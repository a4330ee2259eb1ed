/* Stand-in for the OLAP engine (not served on this host): the result of an MDX query. */
package mondrian.olap;

public interface Result {

	Axis[] getAxes();

	Axis getSlicerAxis();

	Cell getCell(int[] pos);
}
