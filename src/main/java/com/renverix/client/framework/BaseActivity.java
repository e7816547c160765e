/*
 * Base activity that ties a screen to the application's message bus, its current dialog and a
 * camera capture flow. It caches the typed application and its managers on create, becomes the
 * application's active sub handler on resume, and passes received messages to the current dialog
 * while that dialog shows. BaseDialog reports shows and closes here so that one dialog is tracked,
 * and startCapture launches CameraActivity and routes its result to a stored listener.
 */
package com.renverix.client.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import com.renverix.base.core.ISubMessageHandler;
import com.renverix.base.core.TaskManager;
import com.renverix.base.http.download.DownloadManager;
import com.renverix.client.framework.camera.CameraActivity;
import com.renverix.client.framework.camera.CaptureConfig;
import com.renverix.client.framework.camera.OnCameraCaptureListener;

/**
 * 上下文基类
 * <p>
 * 具体使用的基类可以继承之
 * 
 */
public class BaseActivity<T extends AFApplication> extends Activity implements ISubMessageHandler {

    protected T                 imContext;
    protected TaskManager       taskManager;
    protected DownloadManager    downloadManager;
    protected BaseDialog            currDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, so subclasses call super.onCreate before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        imContext = getApplicationContext();
        taskManager = imContext.getTaskManager();
        downloadManager = imContext.getDownloadManager();
    }

    @Override
    public void subHandleMessage(Message msg) {
        if(currDialog != null && currDialog.isShowing()){
            currDialog.subHandleMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume but released only on destroy, so a paused activity stays active
        // until another one resumes.
        imContext.registerActiveSubHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imContext.unregisterActiveSubHandler(this);
    }

    /**
     * 当对话框显示时
     */
    synchronized void onDialogShowed(BaseDialog dialog){
        // A different dialog that is still showing is dismissed first: with A showing, B.show()
        // dismisses A and sets B, and whether A's close callback runs before or after that,
        // currDialog ends as B.
        if(currDialog == null || currDialog == dialog || !currDialog.isShowing() ){
            currDialog = dialog;
        }else {
            currDialog.dismiss();
            currDialog = dialog;
        }
    }

    /**
     * 当对话框被关闭时
     */
    void onDialogClosed(BaseDialog dialogClosed) {
        if(currDialog == dialogClosed){
            currDialog =  null;
        }
    }

    @Override
    public T getApplicationContext(){
        // Unchecked cast: the running Application must be the T subclass that the activity names.
        return (T) super.getApplicationContext();
    }

    private OnCameraCaptureListener captureListener;

    /**
     * 启动相机
     */
    protected void startCapture(OnCameraCaptureListener captureListener,CaptureConfig config) {
        // Only one listener is kept, so a second startCapture before the result replaces the
        // first.
        this.captureListener  = captureListener;
        Intent intent = new Intent(this, CameraActivity.class);
        if(config != null){
            intent.putExtra("TF_KEY_CAPTURE_CONFIG", config);
        }
        startActivityForResult(intent, R.id.tf_request_code_capture);
    }

    /**
     * 启动相机
     */
    protected void startCapture(OnCameraCaptureListener captureListener) {
        startCapture(captureListener,null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == R.id.tf_request_code_capture){
            // Any result other than RESULT_OK, including cancel, goes to onCaptureCancelled; the
            // listener stays stored after either call.
            if(resultCode == RESULT_OK){
                if(captureListener != null){
                    String fileName = data.getStringExtra("TF_KEY_CAPTURE_BITMAP");
                    captureListener.onFileCaptureSuccess(fileName);
                }
            }else {
                if(captureListener != null){
                    captureListener.onCaptureCancelled();
                }
            }
        }
    }
}
