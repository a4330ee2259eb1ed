/* Stand-in for the OLAP engine (not served on this host): a position on an axis: its members. */
package mondrian.olap;

import java.util.List;

public interface Position extends List<Member> {
}
