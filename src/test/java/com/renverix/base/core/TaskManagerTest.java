/*
 * Drives TaskManager with a task that sleeps. It checks delivery on the main thread, a timeout
 * failure, cancelling with and without notice, and cancelling a task still queued for a download
 * pool slot. Each case advances Robolectric's main looper by hand.
 */
package com.renverix.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.renverix.base.TestSupport;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.AActionTask.TaskStatus;
import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;
import com.renverix.base.task.TaskTimeOutException;
import com.renverix.base.util.BaseConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	/**
	 * Sleeps for the given time. An interruption throws ActionException unless interruptible is
	 * false; in that case the task sleeps on until the end.
	 */
	static class SleepTask extends AActionTask<String> {
		final long sleep;
		final CountDownLatch started = new CountDownLatch(1);
		volatile boolean cancelled;
		BaseConstants.TaskPoolMark mark = BaseConstants.TaskPoolMark.DEFAULT;
		boolean interruptible = true;

		SleepTask(long sleep, long timeOut) {
			super(null);
			this.sleep = sleep;
			setTimeOut(timeOut);
		}

		/**
		 * Identity equality keeps two tasks with the same settings apart.
		 */
		public boolean equals(Object o) {
			return o == this;
		}

		public BaseConstants.TaskPoolMark getPoolMark() {
			return mark;
		}

		public String executeTask(Application context, ITaskExecuteMonitor monitor) throws ActionException {
			// Counted down on entry, so a test can wait until the task is really running.
			started.countDown();
			long end = System.currentTimeMillis() + sleep;
			while (System.currentTimeMillis() < end) {
				try {
					// Sleeps at least 1 ms and then checks the clock again, so an early wake or an
					// ignored interruption goes on to the end time.
					Thread.sleep(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					if (interruptible) {
						throw new ActionException(e);
					}
				}
			}
			return "done " + sleep;
		}

		@Override
		public void onCancelled() {
			cancelled = true;
		}
	}

	TaskManager manager;
	TestSupport.Receiver receiver = new TestSupport.Receiver();

	@Before
	public void setUp() {
		// A new manager for each test, so no queued or running task carries over.
		manager = new TaskManager(RuntimeEnvironment.getApplication(), new TestSupport.Container());
	}

	@Test
	public void resultReachesReceiverOnUiThread() throws Exception {
		SleepTask task = new SleepTask(10, -1);
		manager.executeTask(task, receiver);
		TestSupport.waitFor(() -> receiver.calls == 1);
		assertEquals("done 10", receiver.result);
		assertEquals(TaskStatus.TASK_STATUS_COMPLETED, task.taskStatus);
		assertTrue(receiver.onMainThread);
	}

	@Test
	public void slowTaskFailsWithTimeOutOnce() throws Exception {
		// Sleeps 500 ms against a timeout of 100 ms.
		SleepTask task = new SleepTask(500, 100);
		manager.executeTask(task, receiver);
		task.started.await();
		// Moving the looper 150 ms ahead fires the timeout while the worker still sleeps. That
		// reports a failure once, with a TaskTimeOutException.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(1, receiver.calls);
		assertEquals(TaskStatus.TASK_STATUS_FAIL, task.taskStatus);
		assertTrue(task.exception instanceof TaskTimeOutException);
		// the late completion tells no one again
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, receiver.calls);
	}

	@Test
	public void cancelStopsARunningTask() throws Exception {
		SleepTask task = new SleepTask(5000, -1);
		manager.executeTask(task, receiver);
		task.started.await();
		// false means no notice to receivers. onCancelled has already run when cancelTask returns.
		manager.cancelTask(task, false);
		assertTrue(task.cancelled);
		// Gives the interrupted worker time to end. Its status is STOP and no receiver was called.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TaskStatus.TASK_STATUS_STOP, task.taskStatus);
		assertEquals(0, receiver.calls);
		assertNull(receiver.task);
	}

	@Test
	public void cancelWithNoticeTellsTheReceiversOfARunningTaskOnce() throws Exception {
		SleepTask task = new SleepTask(300, -1);
		// Ignores interruption, so the worker runs the full 300 ms after the cancel. That late end
		// must not cause a second callback.
		task.interruptible = false;
		manager.executeTask(task, receiver);
		task.started.await();
		manager.cancelTask(task, true);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, receiver.calls);
		assertEquals(TaskStatus.TASK_STATUS_STOP, receiver.status);
		assertEquals(TaskStatus.TASK_STATUS_STOP, task.taskStatus);
	}

	@Test
	public void cancelledQueuedTaskIsToldAndNeverRuns() throws Exception {
		// Fills every download pool slot, so the next DOWNLOAD task has to wait in the queue.
		SleepTask[] busy = new SleepTask[BaseConstants.TASK_POOL_SIZE_DOWNLOAD];
		for (int i = 0; i < busy.length; i++) {
			busy[i] = new SleepTask(300, -1);
			busy[i].mark = BaseConstants.TaskPoolMark.DOWNLOAD;
			manager.executeTask(busy[i], new TestSupport.Receiver());
		}
		SleepTask queued = new SleepTask(10, -1);
		queued.mark = BaseConstants.TaskPoolMark.DOWNLOAD;
		manager.executeTask(queued, receiver);
		for (SleepTask t : busy) {
			t.started.await();
		}
		manager.cancelTask(queued, true);
		// Cancelling a queued task with notice calls its receiver before cancelTask returns, with
		// a null result.
		assertEquals(1, receiver.calls);
		assertNull(receiver.result);
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		// A count still at 1 shows the queued task never started, even after the slots freed up.
		assertEquals(1, queued.started.getCount());
		assertEquals(1, receiver.calls);
	}
}
