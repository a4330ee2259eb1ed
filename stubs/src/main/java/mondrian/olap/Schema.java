/* Stand-in for the OLAP engine (not served on this host): an OLAP schema. */
package mondrian.olap;

public interface Schema {

	Cube[] getCubes();
}
