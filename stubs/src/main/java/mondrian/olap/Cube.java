/* Stand-in for the OLAP engine (not served on this host): a cube of a schema. */
package mondrian.olap;

public interface Cube {
}
