package com.renverix.client.framework.camera;

import java.io.Serializable;

/**
 * Options handed to the camera screen as the "TF_KEY_CAPTURE_CONFIG" extra.
 */
public class CaptureConfig implements Serializable {

	private static final long serialVersionUID = 1L;
}
