/* Stand-in for the maker's form product: the extension point through which the form product borrows database connections. */
package com.peldelia.bfs.common.api;

import java.sql.Connection;

public interface IExtendDBConnection {

	Connection getCon();

	void closeCon(Connection conn);
}
