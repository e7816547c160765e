package com.zenviren.fjtraval.util;

/**
 * 常量
 */
public class TMConstants {

	/** The nine cities of the province, short names, in the order of R.array.fujian_province_item. */
	public static final String[] cityArray = { "福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩", "宁德" };

	/** One place per character of a menu's place level mask. */
	public static final String[] placeArray = cityArray;
}
