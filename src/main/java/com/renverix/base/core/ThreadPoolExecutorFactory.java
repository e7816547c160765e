/*
 * Builds thread pools with a given core size, 6 by default, up to 128 threads, a 10-second
 * keep-alive for idle threads beyond the core, a bounded queue of 128 tasks and plain new threads.
 */
package com.renverix.base.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorFactory {

	private static final int CORE_POOL_SIZE = 6;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 10;

	public static ThreadPoolExecutor createThreadPoolExecutor() {
		return createThreadPoolExecutor(CORE_POOL_SIZE);
	}

	public static ThreadPoolExecutor createThreadPoolExecutor(int corePoolSize) {

		// With a bounded queue, threads beyond the core size start only once 128 tasks are
		// waiting, and with 128 threads and a full queue the executor's default rejection policy
		// applies.
		return new ThreadPoolExecutor(corePoolSize, MAXIMUM_POOL_SIZE,
				KEEP_ALIVE, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE),
				new ThreadFactory() {

					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r);
					}
				});
	}
}
