/*
 * Gives framework tests three helpers: an IHandlerContainer whose messages run on the main looper,
 * a task receiver that records its last callback, and a local HTTP server installed as the JVM's
 * HTTP proxy. waitFor then drives Robolectric's paused main looper until a condition that the
 * other helpers make true holds.
 */
package com.renverix.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renverix.base.core.IHandlerContainer;
import com.renverix.base.core.ISubMessageHandler;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The message chain the framework's application gives TaskManager, and a receiver that records. */
public class TestSupport {

	/**
	 * Every chain message goes to one Handler on the main looper, which passes it to each added
	 * sub-handler in order of addition. Registering and unregistering active sub-handlers does
	 * nothing here.
	 */
	public static class Container implements IHandlerContainer {
		final List<ISubMessageHandler> handlers = new ArrayList<ISubMessageHandler>();
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				for (ISubMessageHandler h : handlers) {
					h.subHandleMessage(msg);
				}
			}
		};

		public void addSubHandler(ISubMessageHandler h) { handlers.add(h); }
		public void sendChainMessage(Message msg) { handler.sendMessage(msg); }
		public void sendChainEmptyMessage(int what) { handler.sendEmptyMessage(what); }
		public void sendChainMessageDelayed(Message msg, long delay) { handler.sendMessageDelayed(msg, delay); }
		public void sendChainEmptyMessageDelayed(int what, long delay) { handler.sendEmptyMessageDelayed(what, delay); }
		public void removeChainMessages(int what) { handler.removeMessages(what); }
		public void removeChainMessages(int what, Object token) { handler.removeMessages(what, token); }
		public void registerActiveSubHandler(ISubMessageHandler h) { }
		public void unregisterActiveSubHandler(ISubMessageHandler h) { }
	}

	/**
	 * Keeps only the last delivery: the task, its status at that moment, the result, and whether
	 * it ran on the main looper thread. calls counts deliveries, so tests can check that a result
	 * came exactly once.
	 */
	public static class Receiver implements ITaskResultReceiver {
		public AActionTask task;
		public AActionTask.TaskStatus status;
		public Object result;
		public boolean onMainThread;
		public int calls;

		public void onUIResultReceived(AActionTask task, Object resultData) {
			this.task = task;
			// The status is copied now because the task's field can change after the callback
			// returns.
			this.status = task.taskStatus;
			this.result = resultData;
			this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
			calls++;
		}

		public void onProgressChanged(AActionTask task, long current, long max, Object attach) { }
	}

	/**
	 * A few-line HTTP server on 127.0.0.1 that answers every request with body (honouring
	 * "Range: bytes=N-", but for paths naming "norange"; 404 for paths naming "missing"), set as the
	 * device proxy. It records each request line and Range header.
	 */
	public static HttpServer proxyServer(final byte[] body, final List<String> seen) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Records the request URI and the Range header, or "null" when there is none. Because
			// requests arrive through a proxy, the URI is the full URL.
			seen.add(exchange.getRequestURI() + " " + range);
			if (exchange.getRequestURI().getPath().contains("missing")) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			// The regex keeps the start offset, so "bytes=5000-20000" gives 5000. A path
			// containing "norange" ignores the header and sends from 0.
			int from = range == null || exchange.getRequestURI().getPath().contains("norange") ? 0
					: Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			if (from > 0) {
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			}
			// A positive start answers 206 with the rest of the body, 20000 - 5000 = 15000 bytes.
			// Otherwise it answers 200 with the whole body.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
			OutputStream os = exchange.getResponseBody();
			os.write(body, from, body.length - from);
			os.close();
		});
		server.start();
		// With these properties set, URL connections to any http host reach this server, including
		// the made-up addresses in the tests.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	/** Runs the main looper, its clock too, until the condition holds or ten seconds pass. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round moves the main looper's clock forward 10 ms, which runs the messages due by
		// then. It then sleeps 10 ms so worker threads make progress. After ten seconds of wall
		// time it fails with AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
