/* Stand-in for the OLAP engine (not served on this host): an axis of a result. */
package mondrian.olap;

import java.util.List;

public interface Axis {

	List<Position> getPositions();
}
