/*
 * Orders SortModel entries by the index letter from letter(), with "#" after every letter A to Z.
 * SortAdapter uses letter() too, so sorting and header grouping agree.
 */
package com.lantania.mba.view.indexer;

import java.util.Comparator;

/**
 * 按首字母（sortLetters）排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letter(o1);
		String l2 = letter(o2);
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}

	/**
	 * 首字母大写，不是A-Z的算 "#"
	 */
	static String letter(SortModel model) {
		String s = model.getSortLetters();
		if (s == null || s.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(s.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
