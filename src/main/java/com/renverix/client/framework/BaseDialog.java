/*
 * Base dialog that keeps its owning BaseActivity informed: show() makes it the activity's current
 * dialog, and cancel and dismiss both report it closed, so it stops receiving forwarded messages.
 * subHandleMessage and onShow are empty hooks for subclasses.
 */
package com.renverix.client.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;

import com.renverix.base.core.ISubMessageHandler;
import com.renverix.base.core.TaskManager;

public class BaseDialog<T extends AFApplication> extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, ISubMessageHandler,DialogInterface.OnShowListener {

    protected T imContext;
    protected TaskManager taskManager;
    protected BaseActivity activity;

    public BaseDialog(BaseActivity activity) {
        super(activity,R.style.custom_dialog);
        this.activity = activity;
        imContext = (T) activity.getApplicationContext();
        taskManager = imContext.getTaskManager();
        // Setting other dismiss, cancel or show listeners replaces these and stops the activity's
        // dialog tracking.
        setOnDismissListener(this);
        setOnCancelListener(this);
        setOnShowListener(this);
    }



    @Override
    public void show() {
        super.show();
        activity.onDialogShowed(this);
    }

    @Override
    public void subHandleMessage(Message msg) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onDialogClosed(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onDialogClosed(this);
    }
}
