package com.peldelia.bps.statistics.etl.api;

import java.io.Serializable;

/**
 * The result of a process or activity timeout detail query.
 */
public class ProcessDetailResult implements Serializable {

	/**
	 * Kept at 1 so that serialized results stay readable.
	 */
	private static final long serialVersionUID = 1L;
}
