/*
 * Public-field holder for one update check result; UpdateDialog reads versionCode, downloadUrl and
 * text from it.
 */
package com.zenviren.fjtraval.bean;

public class CheckUpdatingData {
	public int versionCode;
	public int isUpdatable;
	public int isNecessary;
	public String downloadUrl;
	public String text;
}
