/* Stand-in for the OLAP engine (not served on this host): the engine's cell cache. */
package mondrian.olap;

public interface CacheControl {

	/** A region of cells in the cache. */
	interface CellRegion {
	}

	CellRegion createMeasuresRegion(Cube cube);

	void flush(CellRegion region);
}
