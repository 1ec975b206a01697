/*
 * Sorts anchor photos by id, highest first, through one lazily created raw Comparator. Its compare
 * casts both objects to AnchorPhotoInfo and delegates to compareById.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;

import java.util.Comparator;

public class AnchorPhotoComparator implements Comparator {
	private static AnchorPhotoComparator inst;

	@Override
	public int compare(Object o1, Object o2) {
		AnchorPhotoInfo s1 = (AnchorPhotoInfo) o1;
		AnchorPhotoInfo s2 = (AnchorPhotoInfo) o2;
		return compareById(s1, s2);
	}

	private AnchorPhotoComparator() {
	}

	public static AnchorPhotoComparator getInstance() {
		if (inst == null) {
			inst = new AnchorPhotoComparator();
			return inst;
		}
		return inst;
	}

	public int compareById(AnchorPhotoInfo s1, AnchorPhotoInfo s2) {
		// 按照照片id进行降序
		if (s1.getId() > s2.getId()) {
			return -1;
		} else if (s1.getId() < s2.getId()) {
			return 1;
		} else
			return 0;
	}
}
