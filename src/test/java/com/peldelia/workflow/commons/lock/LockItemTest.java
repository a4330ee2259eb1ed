package com.peldelia.workflow.commons.lock;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Hand-over of a held lock to its waiters (LockItem, under its monitor as Locker calls it).
 */
public class LockItemTest {

	/**
	 * Owner and two waiters A and B; A is interrupted just as the owner unlocks and hands it the
	 * lock, so the lock must go on to B, and B must return from lock only as the owner.
	 */
	@Test(timeout = 10000)
	public void waiterReturnsOnlyAsOwner() throws Exception {
		final LockItem item = new LockItem();
		final Thread[] ownerSeenByB = new Thread[1];
		synchronized (item) {
			item.lock(Thread.currentThread(), false);
		}
		Thread a = waiter(item, new Thread[1], 1);
		Thread b = waiter(item, ownerSeenByB, 2);
		synchronized (item) {
			a.interrupt();
			while (a.getState() != Thread.State.BLOCKED)
				Thread.yield();
			item.unLock(Thread.currentThread());
		}
		b.join();
		assertSame(b, ownerSeenByB[0]);
	}

	private static Thread waiter(final LockItem item, final Thread[] ownerSeen, int waiting)
			throws InterruptedException {
		Thread t = new Thread() {
			public void run() {
				synchronized (item) {
					try {
						item.lock(this, false);
						ownerSeen[0] = item.getLockedThread();
					} catch (InterruptedException e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		while (true) {
			synchronized (item) {
				if (item.getWaitingList().size() == waiting)
					return t;
			}
			Thread.sleep(1);
		}
	}
}
