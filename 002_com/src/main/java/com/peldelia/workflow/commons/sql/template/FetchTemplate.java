/*
 * Declares an abstract next() step for subclasses, which may throw SQLException.
 */
package com.peldelia.workflow.commons.sql.template;

import java.sql.SQLException;

public abstract class FetchTemplate {

	public static void next(FetchTemplate ft) {
	}

	public abstract boolean next() throws SQLException;

}
