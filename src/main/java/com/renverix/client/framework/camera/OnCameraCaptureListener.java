/*
 * Callbacks for a capture that ends with a file name or is cancelled.
 */
package com.renverix.client.framework.camera;

public interface OnCameraCaptureListener {

	void onFileCaptureSuccess(String fileName);

	void onCaptureCancelled();
}
