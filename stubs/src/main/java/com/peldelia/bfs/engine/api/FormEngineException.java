/* Stand-in for the maker's form product: the failure of a form engine operation. */
package com.peldelia.bfs.engine.api;

public class FormEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public FormEngineException(String message) {
		super(message);
	}
}
