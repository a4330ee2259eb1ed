/* Stand-in for the OLAP engine (not served on this host): the connection properties. */
package mondrian.olap;

import java.util.LinkedHashMap;
import java.util.Map;

public class Util {

	/** Connection properties, such as Provider and Catalog. */
	public static class PropertyList {

		private final Map<String, String> values = new LinkedHashMap<String, String>();

		public String put(String key, String value) {
			return values.put(key, value);
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (sb.length() > 0) {
					sb.append(';');
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
			return sb.toString();
		}
	}
}
