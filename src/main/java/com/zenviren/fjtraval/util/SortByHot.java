/*
 * Sorts MenuData by menu_hot, highest first: b minus a is positive when b has the larger count.
 */
package com.zenviren.fjtraval.util;

import com.zenviren.fjtraval.bean.MenuData;

import java.util.Comparator;

/** Most used menus first. */
public class SortByHot implements Comparator<MenuData> {

	@Override
	public int compare(MenuData a, MenuData b) {
		return b.menu_hot - a.menu_hot;
	}
}
