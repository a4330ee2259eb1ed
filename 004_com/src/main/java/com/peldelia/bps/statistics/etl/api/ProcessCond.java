package com.peldelia.bps.statistics.etl.api;

import java.io.Serializable;

/**
 * The condition of a process or activity timeout detail query.
 */
public class ProcessCond implements Serializable {

	/**
	 * Kept at 1 so that serialized conditions stay readable.
	 */
	private static final long serialVersionUID = 1L;
}
