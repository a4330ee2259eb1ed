package com.peldelia.bps.disttrans.impl;

import java.io.Serializable;

/**
 * One recorded BPS API invoke; it is stored serialized with its invoke information.
 */
public class BPSApiInvoke implements Serializable {

	/**
	 * Kept at 1 so that stored serialized invokes still deserialize after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
