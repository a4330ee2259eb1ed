/*
 * Source of a Mondrian Connection; OLAPEngine is the implementation shown.
 */
package com.peldelia.olap.ext.api;

import mondrian.olap.Connection;

public interface IOLAPEngine {

	Connection getConnection();
}
