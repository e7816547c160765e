/*
 * Dialog built from dlg_retry_pay whose only way out is the refresh button, which just dismisses
 * it.
 */
package com.zenviren.fjtraval.dlg;

import android.view.View;
import android.widget.Button;

import com.renverix.client.framework.BaseDialog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

public class RetryPayDialog extends BaseDialog implements View.OnClickListener {
	private Button btn_refresh;

	public RetryPayDialog(TMBaseActivity activity) {
		super(activity);
		init();
		initData();
	}

	private void init() {
		setContentView(R.layout.dlg_retry_pay);

		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		btn_refresh.setOnClickListener(this);

		// With both flags false, back presses and touches outside are ignored, leaving refresh as
		// the only way to close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			dismiss();
			break;

		default:
			break;
		}
	}

}
