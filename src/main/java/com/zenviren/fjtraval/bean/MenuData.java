/*
 * Menu entry holder whose string fields start as empty strings rather than null, and whose
 * menu_type starts at 1, the value WEB holds.
 */
package com.zenviren.fjtraval.bean;

public class MenuData {

	/**
	 * These type codes are static but not final, so assigning to them changes the value every
	 * reader sees.
	 */
	public static int WEB = 1;
	public static int PLUGIN = 2;
	public static int FIXED = 3;

	public String menu_id = "";
	public String menu_name = "";
	public String icon_name = "";
	public String icon_path = "";
	public String menu_url = "";
	public int menu_hot = 0;
	public String place_level = "";
	public int menu_type = 1;
	public String apk_path = "";
	public String version = "";
	public String version_name = "";
	public String icon_md5 = "";


}
