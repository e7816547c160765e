/*
 * Runs HTTP tasks through a TaskManager against TestSupport's local server. Because that server is
 * set as the proxy, the fixed URL reaches it. The cases are a plain request, a download resumed
 * with a Range header and an MD5 check, a full resend when the server ignores ranges, a failed MD5
 * check, and a 404.
 */
package com.renverix.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renverix.base.TestSupport;
import com.renverix.base.core.TaskManager;
import com.renverix.base.http.download.ADownloadTask;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadItemFactory;
import com.renverix.base.task.AActionTask.TaskStatus;
import com.renverix.base.util.CommonUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	/**
	 * Requests to this address only arrive through the proxy.
	 */
	static final String URL = "http://203.0.113.1:9999/ZSJT/files/pkg.bin";

	static class TextTask extends AHttpRequestTask<String> {
		TextTask() {
			super(null);
		}

		protected String getRequestUrl() {
			return URL + "?a=1";
		}

		protected String handleResultData(Application context, byte[] data) {
			return new String(data);
		}

		public boolean equals(Object o) {
			return o == this;
		}
	}

	static class FileTask extends ADownloadTask<File> {
		FileTask(com.renverix.base.http.download.DownloadManager manager, DownloadItem item) {
			super(manager, item);
		}

		/**
		 * Returns the downloaded file itself as the task's result.
		 */
		protected File parseFromFile(File file) {
			return file;
		}
	}

	/**
	 * 20000 bytes, so a 5000-byte head written earlier still leaves 15000 to fetch.
	 */
	byte[] body = new byte[20000];
	List<String> seen = new ArrayList<String>();
	HttpServer server;
	Application app = RuntimeEnvironment.getApplication();
	TaskManager manager = new TaskManager(app, new TestSupport.Container());
	TestSupport.Receiver receiver = new TestSupport.Receiver();

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < body.length; i++) {
			// i * 31 cast to byte gives varied bytes, so a part placed at the wrong offset would
			// change the MD5.
			body[i] = (byte) (i * 31);
		}
		server = TestSupport.proxyServer(body, seen);
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clearing the host stops later connections from going to the stopped server.
		System.clearProperty("http.proxyHost");
	}

	@Test
	public void requestGoesThroughTheProxySetting() throws Exception {
		manager.executeTask(new TextTask(), receiver);
		TestSupport.waitFor(() -> receiver.calls == 1);
		// The whole body comes back, and the server saw the query with no Range header.
		assertEquals(new String(body), receiver.result);
		assertEquals(URL + "?a=1 null", seen.get(0));
	}

	DownloadItem item(String name, String md5) throws Exception {
		final File dir = Files.createTempDirectory("dl").toFile();
		// Type 3 with folders under a new temp directory, so each item gets its own temp and local
		// paths. The name replaces "pkg" in the URL, so the server can treat "norange" and
		// "missing" differently.
		DownloadItem item = DownloadItemFactory.createDownloadItem(3, URL.replace("pkg", name), new IHttpInfoProvider() {
			public String getTempFilePath(int type) {
				return dir + "/temp";
			}

			public String getDownloadFilePath(int type) {
				return dir + "/files";
			}
		});
		item.setMd5(md5);
		// the first 5000 bytes came with an earlier, broken run
		new File(item.getTempPath()).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(item.getTempPath());
		out.write(body, 0, 5000);
		out.close();
		// These lengths match the 5000 bytes written above and the 20000 bytes of the full body.
		item.setDownloadedLength(5000);
		item.setTotalLength(body.length);
		return item;
	}

	@Test
	public void downloadResumesWithRangeAndChecksMd5() throws Exception {
		File whole = Files.createTempFile("whole", ".bin").toFile();
		Files.write(whole.toPath(), body);
		// The expected MD5 is taken from the whole body, so only a correctly joined file passes.
		DownloadItem item = item("good", CommonUtil.getFileMD5String(whole));
		FileTask task = new FileTask(manager.getDownloadManager(), item);
		manager.executeTask(task, receiver);
		TestSupport.waitFor(() -> receiver.calls == 1);
		assertEquals(TaskStatus.TASK_STATUS_COMPLETED, task.taskStatus);
		assertArrayEquals(body, Files.readAllBytes(((File) receiver.result).toPath()));
		assertEquals(item.getLocalPath(), ((File) receiver.result).getPath());
		// The request started at 5000. The end in the header is 20000, the total length, as the
		// task sends it.
		assertEquals(item.getRemotePath() + " bytes=5000-20000", seen.get(0));
		assertEquals(DownloadItem.DownloadStatus.STATUS_COMPLETE,
				manager.getDownloadManager().readDownloadInfo(item.getUniqueId()).getStatus());

		// a server that ignores the range sends the whole file, which replaces the part held
		DownloadItem again = item("norange", item.getMd5());
		manager.executeTask(new FileTask(manager.getDownloadManager(), again), receiver);
		TestSupport.waitFor(() -> receiver.calls == 2);
		assertArrayEquals(body, Files.readAllBytes(((File) receiver.result).toPath()));
	}

	@Test
	public void downloadWithWrongMd5Fails() throws Exception {
		// A well-formed MD5 that is not the body's.
		DownloadItem item = item("bad", "0123456789abcdef0123456789abcdef");
		FileTask task = new FileTask(manager.getDownloadManager(), item);
		manager.executeTask(task, receiver);
		TestSupport.waitFor(() -> receiver.calls == 1);
		assertEquals(TaskStatus.TASK_STATUS_FAIL, task.taskStatus);
		assertNull(receiver.result);
		// A failed check leaves neither the temp file nor the final file, and the row records
		// UNMATCH.
		assertFalse(new File(item.getTempPath()).exists());
		assertFalse(new File(item.getLocalPath()).exists());
		assertTrue(task.exception.getMessage().contains("file verify fail"));
		assertEquals(DownloadItem.DownloadStatus.STATUS_UNMATCH,
				manager.getDownloadManager().readDownloadInfo(item.getUniqueId()).getStatus());

		// a file the server doesn't have
		DownloadItem missing = item("missing", null);
		manager.executeTask(new FileTask(manager.getDownloadManager(), missing), receiver);
		TestSupport.waitFor(() -> receiver.calls == 2);
		assertEquals(DownloadItem.DownloadStatus.STATUS_FAIL,
				manager.getDownloadManager().readDownloadInfo(missing.getUniqueId()).getStatus());
	}
}
