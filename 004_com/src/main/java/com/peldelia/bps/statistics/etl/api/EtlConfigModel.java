package com.peldelia.bps.statistics.etl.api;

import java.io.Serializable;

/**
 * The timer settings of the statistics ETL, as the ETL manager reads and saves them.
 */
public class EtlConfigModel implements Serializable {

	/**
	 * Kept at 1 so that serialized settings stay readable.
	 */
	private static final long serialVersionUID = 1L;
}
