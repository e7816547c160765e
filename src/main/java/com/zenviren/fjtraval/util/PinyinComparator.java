/*
 * Sorts UserInfo by the string from getName_code, putting "#" after every other code.
 */
package com.zenviren.fjtraval.util;

import com.zenviren.fjtraval.bean.UserInfo;

import java.util.Comparator;

/** By the name's pinyin initial, A to Z, "#" last. */
public class PinyinComparator implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo a, UserInfo b) {
		if (a.getName_code().equals(b.getName_code())) {
			return 0;
		}
		if (a.getName_code().equals("#")) {
			return 1;
		}
		if (b.getName_code().equals("#")) {
			return -1;
		}
		// Codes other than "#" compare with String.compareTo, so the order follows char values:
		// "A" comes before "B".
		return a.getName_code().compareTo(b.getName_code());
	}
}
