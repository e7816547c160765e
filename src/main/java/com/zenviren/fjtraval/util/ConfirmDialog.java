/*
 * Builds a dialog from the custom_dialog style and the dialog layout, and fills in the title and
 * both button labels. Both buttons send their clicks to onClick, which passes them to a listener
 * set later through setClicklistener.
 */
package com.zenviren.fjtraval.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenviren.fjtraval.R;

/**
 * A question with a confirm and a cancel button.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	/** The line under the title; callers hide it when there is nothing to add. */
	public View etname;
	private ClickListenerInterface clickListener;

	public ConfirmDialog(Activity activity, String title, String confirmText, String cancelText) {
		super(activity, R.style.custom_dialog);
		setContentView(R.layout.dialog);
		((TextView) findViewById(R.id.title)).setText(title);
		// Kept public so a caller can hide or change the line under the title after construction.
		etname = findViewById(R.id.etname);
		TextView confirm = (TextView) findViewById(R.id.confirm);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		confirm.setText(confirmText);
		cancel.setText(cancelText);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void setClicklistener(ClickListenerInterface clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// With no listener, either button only dismisses. With one, nothing here dismisses, so
		// doConfirm or doCancel must close the dialog if that is wanted.
		if (clickListener == null) {
			dismiss();
		} else if (v.getId() == R.id.confirm) {
			clickListener.doConfirm();
		} else {
			clickListener.doCancel();
		}
	}
}
