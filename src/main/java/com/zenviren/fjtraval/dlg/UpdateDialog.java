/*
 * Asks the user about an available update described by CheckUpdatingData and shows its text.
 * Cancel can store the offered versionCode under SP_KEY_CHECK_VERSION when the ignore box is
 * ticked, then cancels the dialog and sends chain message 2003. Update builds a download item from
 * downloadUrl, runs an UpdateTask through the task manager, and replaces this dialog with an
 * UpdateProgressDialog that tracks the same item.
 */
package com.zenviren.fjtraval.dlg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renverix.base.http.download.DownloadItem;
import com.renverix.client.framework.BaseDialog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMApplication;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.CheckUpdatingData;
import com.zenviren.fjtraval.task.UpdateTask;
import com.zenviren.fjtraval.util.TMDownloadItemFactory;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {
	private TextView dlg_content;
	private CheckBox cbx_ignore;
	private Button btn_update;
	private Button btn_cancel;
	private CheckUpdatingData data;

	/**
	 * data must not be null, because init reads data.text at once; the handlers read it again when
	 * a button is pressed.
	 */
	public UpdateDialog(TMBaseActivity activity, CheckUpdatingData data) {
		super(activity);
		this.data = data;

		init();
		initData();
	}

	private void init() {
		setContentView(R.layout.dlg_update);

		dlg_content = (TextView) findViewById(R.id.dlg_content);
		cbx_ignore = (CheckBox) findViewById(R.id.cbx_ignore);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		dlg_content.setText(data.text);

		btn_update.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			boolean isChecked = cbx_ignore.isChecked();
			if (isChecked)
			{
				// commit writes the preference synchronously, before the dialog closes.
				imContext.getGlobalPreManager().edit().putInt("SP_KEY_CHECK_VERSION", data.versionCode).commit();
			}
			// cancel rather than dismiss, so any cancel listener set on this dialog also runs.
			cancel();
			// Notify that the user ignored the update
			imContext.sendChainEmptyMessage(2003);
			break;
		case R.id.btn_update:
			DownloadItem downloadItem = TMDownloadItemFactory.createUpdateDownloadItem(data.downloadUrl);
			UpdateTask task = new UpdateTask(imContext.getDownloadManager(), downloadItem);
			// The cast requires imContext to be a TMApplication, or it throws ClassCastException.
			imContext.getTaskManager().executeTask(task, (TMApplication) imContext);

			dismiss();

			// The progress dialog gets the same downloadItem and uses its unique id to read back
			// the saved progress.
			UpdateProgressDialog progressDialog = new UpdateProgressDialog(activity, downloadItem);
			progressDialog.show();
			break;

		default:
			break;
		}
	}
}
