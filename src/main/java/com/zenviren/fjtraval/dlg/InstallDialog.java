/*
 * Dialog built from dlg_install with two buttons, both of which only dismiss it, so pressing
 * install starts nothing here. Back presses and touches outside do not close it.
 */
package com.zenviren.fjtraval.dlg;

import android.view.View;
import android.widget.Button;

import com.renverix.client.framework.BaseDialog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

public class InstallDialog extends BaseDialog implements View.OnClickListener {
	private Button btn_install;
	private Button btn_cancel;

	public InstallDialog(TMBaseActivity activity) {
		super(activity);
		init();
		initData();
	}

	private void init() {
		setContentView(R.layout.dlg_install);

		btn_install = (Button) findViewById(R.id.btn_install);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_install.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initData() {
	}

	/**
	 * Both buttons use dismiss, which unlike cancel does not run a cancel listener; clicks from
	 * any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_install:
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

}
