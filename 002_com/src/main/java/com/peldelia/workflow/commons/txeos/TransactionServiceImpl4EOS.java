package com.peldelia.workflow.commons.txeos;

import com.allavan.common.transaction.ITransactionManager;
import com.allavan.common.transaction.TransactionManagerFactory;
import com.peldelia.workflow.api.transaction.ISynchronization;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.service.framework.AbstractService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The engine's transaction service over the platform's transaction manager: begin joins the
 * thread's transaction, beginNew puts it aside and starts one of its own until that one ends. The
 * synchronizations registered in a transaction are called around its end.
 */
public class TransactionServiceImpl4EOS extends AbstractService implements TransactionService {

	/** Per thread, the transactions begun here, innermost last. */
	private static final ThreadLocal<LinkedList<Frame>> frames = new ThreadLocal<LinkedList<Frame>>() {
		protected LinkedList<Frame> initialValue() {
			return new LinkedList<Frame>();
		}
	};

	/**
	 * One transaction begun here. A begin while a frame is open only counts a join; beginNew
	 * always pushes a frame.
	 */
	private static class Frame {
		/** The transaction put aside by beginNew, given back when this one ends. */
		Object suspended;
		/** Joined begins still open inside this transaction. */
		int joined;
		boolean rollbackOnly;
		final List<ISynchronization> synchronizations = new ArrayList<ISynchronization>();
	}

	public Class getServiceInterface() {
		return TransactionService.class;
	}

	public void init() {
	}

	public void start() {
	}

	private ITransactionManager manager() {
		return TransactionManagerFactory.getTransactionManager();
	}

	private Frame current() {
		LinkedList<Frame> stack = frames.get();
		return stack.isEmpty() ? null : stack.getLast();
	}

	public void begin() {
		Frame frame = current();
		if (frame == null) {
			frames.get().add(new Frame());
		} else {
			frame.joined++;
		}
		manager().begin();
	}

	public void beginNew() {
		Frame frame = new Frame();
		// The thread's current transaction, which end gives back through resume when this frame
		// finishes.
		frame.suspended = TransactionManagerFactory.suspend();
		frames.get().add(frame);
		manager().begin();
	}

	public void commit() {
		Frame frame = current();
		if (frame == null) {
			return;
		}
		// A joined begin ends here: the counter drops and the manager commits, while
		// synchronizations wait for the outermost commit.
		if (frame.joined > 0) {
			frame.joined--;
			manager().commit();
			return;
		}
		// Iterates a copy, so a synchronization may register another during beforeCompletion; end
		// still calls the added one in afterCompletion.
		for (ISynchronization sync : new ArrayList<ISynchronization>(frame.synchronizations)) {
			sync.beforeCompletion();
		}
		ISynchronization.CompletionStatus status = ISynchronization.CompletionStatus.COMMITED;
		try {
			if (frame.rollbackOnly) {
				status = ISynchronization.CompletionStatus.ROLLBACKED;
				manager().rollback();
			} else {
				manager().commit();
			}
		} catch (RuntimeException e) {
			// A failed commit is reported to synchronizations as ROLLBACKED, and the exception
			// still propagates.
			status = ISynchronization.CompletionStatus.ROLLBACKED;
			throw e;
		} finally {
			end(frame, status);
		}
	}

	public void rollback() {
		Frame frame = current();
		if (frame == null) {
			return;
		}
		// An inner rollback does not end the frame; it marks it, so the outermost commit rolls
		// back.
		if (frame.joined > 0) {
			frame.joined--;
			frame.rollbackOnly = true;
			manager().rollback();
			return;
		}
		try {
			manager().rollback();
		} finally {
			end(frame, ISynchronization.CompletionStatus.ROLLBACKED);
		}
	}

	/**
	 * Pops before calling synchronizations, so afterCompletion sees the outer frame or none.
	 */
	private void end(Frame frame, ISynchronization.CompletionStatus status) {
		frames.get().removeLast();
		TransactionManagerFactory.resume(frame.suspended);
		for (ISynchronization sync : frame.synchronizations) {
			sync.afterCompletion(status);
		}
	}

	public void setRollbackOnly() {
		Frame frame = current();
		if (frame != null) {
			frame.rollbackOnly = true;
		}
	}

	public Status getStatus() {
		Frame frame = current();
		if (frame == null) {
			return Status.STATUS_NO_TRANSACTION;
		}
		return frame.rollbackOnly || manager().isRollbackOnly() ? Status.STATUS_MARKED_ROLLBACK : Status.STATUS_ACTIVE;
	}

	/**
	 * Local JDBC transactions run without a time limit; the value is not used.
	 */
	public void setTransactionTimeout(int seconds) {
	}

	/**
	 * With no frame on this thread the call is ignored. A synchronization already registered is
	 * not added twice, so it is called once.
	 */
	public void registSynchronization(ISynchronization synchronization) {
		Frame frame = current();
		if (frame != null && !frame.synchronizations.contains(synchronization)) {
			frame.synchronizations.add(synchronization);
		}
	}

	public boolean isSyncRegistered(ISynchronization synchronization) {
		Frame frame = current();
		return frame != null && frame.synchronizations.contains(synchronization);
	}
}
