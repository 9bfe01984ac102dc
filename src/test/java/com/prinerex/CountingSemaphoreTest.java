/*
 * Checks that CountingSemaphore keeps a permit for each release, so that two releases free two
 * blocked acquirers.
 */
package com.prinerex;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CountingSemaphoreTest {
	@Test
	public void twoReleasesWakeTwoWaiters() throws Exception {
		final CountingSemaphore semaphore = new CountingSemaphore();
		Thread[] waiters = new Thread[2];
		for (int i = 0; i < waiters.length; i++) {
			waiters[i] = new Thread() {
				public void run() {
					try {
						semaphore.acquire();
					} catch (InterruptedException e) {
					}
				}
			};
			// Daemon threads keep a waiter that never returns from holding the JVM open.
			waiters[i].setDaemon(true);
			waiters[i].start();
		}
		// Poll until both threads are blocked in acquire, so that both releases come after both
		// waits.
		while (waiters[0].getState() != Thread.State.WAITING || waiters[1].getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
		// Both releases are made while holding the semaphore's monitor, so they land back to back
		// before either waiter resumes.
		synchronized (semaphore) {
			semaphore.release();
			semaphore.release();
		}
		for (int i = 0; i < waiters.length; i++) {
			// Each waiter gets two seconds; if it is still alive, its acquire never returned.
			waiters[i].join(2000);
			assertFalse("a waiter still blocks with a permit free", waiters[i].isAlive());
		}
	}
}
