package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.service.persistence.exception.PlException;

/**
 * An object held under an optimistic lock was changed in the database by someone else.
 */
public class OptimisticLockException extends PlException {

	/**
	 * Kept fixed so serialized exceptions stay compatible across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	public OptimisticLockException(String message) {
		super(message);
	}
}
