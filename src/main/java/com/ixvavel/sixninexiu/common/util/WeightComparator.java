/*
 * Sorts users by weight, highest first, through one lazily created raw Comparator that casts both
 * objects to UserBase.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.Comparator;

public class WeightComparator implements Comparator {
	private static WeightComparator inst;

	@Override
	public int compare(Object o1, Object o2) {
		UserBase s1 = (UserBase) o1;
		UserBase s2 = (UserBase) o2;
		return compareByWeight(s1, s2);
	}

	private WeightComparator() {
	}

	public static WeightComparator getInstance() {
		if (inst == null) {
			inst = new WeightComparator();
			return inst;
		}
		return inst;
	}

	public int compareByWeight(UserBase s1, UserBase s2) {
		// 按照权重进行降序排列
		if (s1.getWeight() > s2.getWeight()) {
			return -1;
		} else if (s1.getWeight() < s2.getWeight()) {
			return 1;
		} else
			return 0;
	}
}
