// Stand-in for the location SDK (com.baidu.location): how often to report fixes.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 only one fix is reported. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
