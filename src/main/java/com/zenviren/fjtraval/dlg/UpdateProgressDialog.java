/*
 * Dialog that shows the update download's percent in a progress bar and a label, and cannot be
 * closed by back presses or outside touches. On creation it reloads the item's saved state by
 * unique id and computes the starting percent. After that, each message 2005 carrying a percent in
 * arg1 updates both views.
 */
package com.zenviren.fjtraval.dlg;

import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renverix.base.http.download.DownloadItem;
import com.renverix.client.framework.BaseActivity;
import com.renverix.client.framework.BaseDialog;
import com.zenviren.fjtraval.R;

public class UpdateProgressDialog extends BaseDialog {
	private TextView tv_percent;
	private ProgressBar progress;
	private int lastProgress = 0;

	private DownloadItem downloadItem;

	public UpdateProgressDialog(BaseActivity activity, DownloadItem downloadItem) {
		super(activity);
		this.downloadItem = downloadItem;

		init();
		initData();
	}

	private void init() {
		setContentView(R.layout.dlg_update_progress);

		tv_percent = (TextView) findViewById(R.id.tv_percent);
		progress = (ProgressBar) findViewById(R.id.progress);

		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initData() {
		// Replaces the item passed in with the record the download manager reads back for the same
		// unique id.
		downloadItem = imContext.getTaskManager().getDownloadManager().readDownloadInfo(downloadItem.getUniqueId());
		long total = downloadItem.getTotalLength();
		// A zero total would make the division below throw ArithmeticException, so progress starts
		// at 0 instead.
		if (total == 0) {
			lastProgress = 0;
		} else {
			// Whole-number percent computed in long arithmetic before the cast: 512 of 2048 bytes
			// gives 512*100/2048 = 25.
			lastProgress = (int) (downloadItem.getDownloadedLength() * 100 / total);
		}
		progress.setProgress(lastProgress);
		tv_percent.setText(lastProgress + "%");
	}

	@Override
	public void subHandleMessage(Message msg) {
		switch (msg.what) {
		// Download progress update
		case 2005:
			int percent = msg.arg1;
			// The views change only when the percent differs from the one last shown, so repeated
			// 2005 messages with the same value redraw nothing.
			if (percent != lastProgress) {
				lastProgress = percent;
				progress.setProgress(lastProgress);
				tv_percent.setText(lastProgress + "%");
			}
			break;

		default:
			break;
		}
	}

}
