/*
 * Opens the camera once the preview surface exists and releases it when the surface goes, so the
 * shutter button only acts between those two callbacks. onPictureTaken writes the JPEG bytes to a
 * file named by the current time in the application's capture folder. It puts that path in the
 * result and finishes whether or not the write succeeded.
 */
package com.renverix.client.framework.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.renverix.base.util.MLog;
import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 相机
 * <p>
 * Previews the camera, takes a picture on the button, saves it as a JPEG in the application's
 * capture folder and returns its file name as "TF_KEY_CAPTURE_BITMAP". Back cancels.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fnf_activity_camera);
		((SurfaceView) findViewById(R.id.my_surfaceView)).getHolder().addCallback(this);
		findViewById(R.id.myButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null before the surface is created, after it is destroyed, or when opening the
				// camera failed.
				if (camera != null) {
					camera.takePicture(null, null, CameraActivity.this);
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// A failure to open the camera or start the preview is only logged.
			MLog.e(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File folder = new File(((AFApplication) getApplication()).getCaptureFolder());
		// mkdirs returns false when the folder already exists, so its result is not checked; the
		// write below reports real failures.
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("TF_KEY_CAPTURE_BITMAP", file.getPath()));
		} catch (Exception e) {
			MLog.e(e);
		}
		// Also reached on failure with no result set, so the caller gets the default cancelled
		// result.
		finish();
	}
}
