/* Stand-in for the OLAP engine (not served on this host): a member of a dimension. */
package mondrian.olap;

public interface Member {

	Dimension getDimension();

	String getUniqueName();

	String getCaption();

	int getDepth();

	String getName();

	int getOrdinal();

	Property[] getProperties();

	Object getPropertyValue(String propertyName);
}
