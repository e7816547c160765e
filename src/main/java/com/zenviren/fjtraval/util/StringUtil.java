package com.zenviren.fjtraval.util;

public class StringUtil {

	public enum Precision {
		/** the same string */
		EXACT,
		/** the string contains the entry; an empty entry matches nothing */
		BLUR
	}

	/**
	 * The index of the first entry that matches s, or the array's length when none does.
	 */
	public static int isHave(String[] array, String s, Precision precision) {
		for (int i = 0; s != null && i < array.length; i++) {
			if (precision == Precision.EXACT ? s.equals(array[i])
					: array[i] != null && array[i].length() > 0 && s.contains(array[i])) {
				return i;
			}
		}
		return array.length;
	}

	/**
	 * src with the character at index replaced by rep; src itself when index is out of range.
	 */
	public static String replaceAtIndex(String src, int index, String rep) {
		if (index < 0 || index >= src.length()) {
			return src;
		}
		return src.substring(0, index) + rep + src.substring(index + 1);
	}
}
