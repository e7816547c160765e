/*
 * Robolectric test of the framework's paged list. A JDK HttpServer on a random local port is set
 * as the HTTP proxy and serves 45 names in pages of up to 20, and a NameList built on ALoadList
 * loads them through PageTask. The single test drives loading by calling onScroll and clicking the
 * footer, and checks each request's query in order. It also covers a failed page retried from the
 * footer, the footer hidden after the last page, and a page answered after a reload being dropped.
 * The fields failNext and hold let the test shape the next answer.
 */
package com.renverix.client.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.renverix.base.TestSupport;
import com.renverix.base.task.ActionException;
import com.renverix.client.framework.page.APageRequestTask;
import com.renverix.client.framework.page.PageInfo;
import com.renverix.client.framework.ui.ALoadList;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PagedListTest {

	static final int TOTAL = 45;

	static class PageTask extends APageRequestTask {
		PageTask(AFApplication app, int start) {
			super(app, "pageList", start);
		}

		protected Object parseElement(Application context, JSONObject json) throws ActionException {
			return json.optString("name");
		}
	}

	static class NameList extends ALoadList<TestApp> {
		NameList(TestApp app) {
			super(app);
		}

		protected boolean preUpdateItemView(View view, int position) {
			((TextView) view).setText((String) getItemData(position));
			return false;
		}

		protected View createItemView(int position) {
			return new TextView(getContext());
		}

		protected void delayLoadItemData(int position) {
		}

		protected APageRequestTask createLoadTask(AFApplication app, PageInfo page) {
			return new PageTask(app, page.start);
		}
	}

	List<String> requests = new ArrayList<String>();
	boolean failNext;
	/** When set, the answer to the page at 20 waits for it. */
	CountDownLatch hold;
	HttpServer server;

	void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			requests.add(query);
			// Pulls the digits after "start=" out of the query: "method=pageList&start=20&size=20"
			// gives 20.
			int start = Integer.parseInt(query.replaceAll(".*start=(\\d+).*", "$1"));
			try {
				// Only the page at 20 waits. With no executor set, the server runs every handler
				// on its one dispatcher thread, so no other exchange is handled until the latch
				// opens.
				if (hold != null && start == 20) {
					hold.await();
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The last page is short: start 40 gives min(20, 45 - 40) = 5 rows, n40 to n44.
			int size = Math.min(20, TOTAL - start);
			byte[] body = new byte[0];
			try {
				JSONArray rows = new JSONArray();
				for (int i = start; i < start + size; i++) {
					rows.put(new JSONObject().put("name", "n" + i));
				}
				// The status is END exactly when the page reaches the total, as with 40 + 5 = 45;
				// the earlier pages report a next page.
				body = new JSONObject().put("start", start).put("size", size).put("total", TOTAL)
						.put("status", start + size >= TOTAL ? PageInfo.STATUS_END : PageInfo.STATUS_HAS_NEXT)
						.put("pageData", rows).toString().getBytes("UTF-8");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// A failing answer still carries the page body and only its status is 500. The flag
			// clears so that just one answer fails.
			exchange.sendResponseHeaders(failNext ? 500 : 200, body.length);
			failNext = false;
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		// Sends the app's HTTP requests to this server, whatever host the base URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
	}

	@Test
	public void listLoadsPageAfterPageAndRetriesAFailedOne() throws Exception {
		startServer();
		TestApp app = (TestApp) RuntimeEnvironment.getApplication();
		final NameList list = new NameList(app);
		final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Before loading, the adapter holds only the footer, so position 0 is the footer view.
		View footer = adapter.getView(0, null, list);
		TextView loadView = (TextView) footer.findViewById(R.id.tv_loadview);

		list.startLoading();
		// 21 is the 20 names of the first page plus the footer.
		TestSupport.waitFor(() -> adapter.getCount() == 21);
		assertEquals("method=pageList&start=0&size=20", requests.get(0));

		failNext = true;
		// The first visible row 0 plus 21 visible rows reaches the total of 21, so the list asks
		// for the page at 20, which is the one set to fail.
		list.onScroll(list, 0, 21, 21);
		TestSupport.waitFor(() -> requests.size() == 2 && loadView.getText().toString().equals(app.getString(R.string.loading_fail)));
		assertEquals(21, adapter.getCount());

		// The retry asks for the same page at 20 again, as requests.get(2) shows below.
		footer.performClick();
		TestSupport.waitFor(() -> adapter.getCount() == 41);
		// 20 + 21 = 41 reaches the total, which asks for the page at 40. Its 5 names bring the
		// list to 45 names plus the footer, which is 46.
		list.onScroll(list, 20, 21, 41);
		TestSupport.waitFor(() -> adapter.getCount() == 46);
		assertEquals("n44", adapter.getItem(44));
		assertEquals(View.GONE, loadView.getVisibility());
		assertEquals("method=pageList&start=20&size=20", requests.get(2));
		assertEquals("method=pageList&start=40&size=20", requests.get(3));

		// a reload empties the list at once, for a layout before its answer
		int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		// An exact 400 by 400 measure gives the layout below a real size to place rows in.
		list.measure(size, size);
		list.startLoading();
		list.layout(0, 0, 400, 400);
		TestSupport.waitFor(() -> adapter.getCount() == 21);

		// a reload while the next page is on its way: that page comes too late and is dropped
		hold = new CountDownLatch(1);
		list.onScroll(list, 0, 21, 21);
		// The sixth request is the page at 20, now held by the latch.
		TestSupport.waitFor(() -> requests.size() == 6);
		list.startLoading();
		// Runs 50 ms of main-looper work so the reload takes effect before the held page can
		// answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		hold.countDown();
		// The reload's request is only recorded as the seventh after the latch opens. The count
		// stays 21 rather than growing to 41, so the late page was not added.
		TestSupport.waitFor(() -> requests.size() == 7 && adapter.getCount() == 21);
		assertEquals("n0", adapter.getItem(0));
	}
}
