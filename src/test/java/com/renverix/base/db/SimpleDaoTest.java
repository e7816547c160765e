/*
 * Checks that DownloadDao saves, updates, reads and removes a download row, and that a new
 * DownloadManager reads the stored status.
 */
package com.renverix.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renverix.base.http.download.DownloadDao;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleDaoTest {

	@Test
	public void downloadRowsAreSavedUpdatedAndRemoved() {
		DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		DownloadItem item = new DownloadItem();
		item.setType(2);
		item.setRemotePath("http://203.0.113.1/dao.png");
		item.setTempPath("/tmp/t");
		item.setLocalPath("/tmp/l");
		item.setTotalLength(10);
		dao.saveOrUpdate(item);

		item.setDownloadedLength(4);
		item.setStatus(DownloadItem.DownloadStatus.STATUS_PAUSE);
		// update changes the row that saveOrUpdate wrote, so the read below gives length 4 and
		// PAUSE.
		dao.update(item);
		DownloadItem read = dao.get(item.getUniqueId());
		assertEquals(item.getUniqueId(), read.getUniqueId());
		assertEquals(4, read.getDownloadedLength());
		assertEquals(DownloadItem.DownloadStatus.STATUS_PAUSE, read.getStatus());
		assertEquals("/tmp/l", read.getLocalPath());
		// a new manager reads the row back through its cache
		assertEquals(DownloadItem.DownloadStatus.STATUS_PAUSE,
				new DownloadManager(RuntimeEnvironment.getApplication(), null).readDownloadInfo(item.getUniqueId()).getStatus());

		// Removes by the "id" column, using the same unique id that get looks up.
		dao.remove("id", item.getUniqueId());
		assertNull(dao.get(item.getUniqueId()));
	}
}
