/*
 * Orders guards through one lazily created raw Comparator: online (state 1) before away (state 2),
 * then higher level first, then higher wealth first. compare casts both objects to GuardEntity and
 * delegates to compareGuard.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.GuardEntity;

import java.util.Comparator;

public class GuardComparator implements Comparator {
	private static GuardComparator inst;

	@Override
	public int compare(Object o1, Object o2) {
		GuardEntity s1 = (GuardEntity) o1;
		GuardEntity s2 = (GuardEntity) o2;
		return compareGuard(s1, s2);
	}

	private final int onlineState = 1;
	private final int awayState = 2;

	private GuardComparator() {
	}

	public static GuardComparator getInstance() {
		if (inst == null) {
			inst = new GuardComparator();
			return inst;
		}
		return inst;
	}

	/**
	 * a.在线>离开 b.等级比较 c.等级相同则按财富值比较
	 */
	public int compareGuard(GuardEntity guard1, GuardEntity guard2) {
		if(guard1.getOnline()==awayState&&guard2.getOnline()==onlineState){
			return 1;
		}else if(guard1.getOnline()==onlineState&&guard2.getOnline()==awayState){
			return -1;
		}else {
		// Any other state pair, such as both online or a state other than 1 or 2, falls through to
		// level and then wealth, both descending. Equal levels 3 with wealth 100 and 200 return 1,
		// putting the second guard first.
		if (guard1.getLevel() > guard2.getLevel()) {
			return -1;
		} else {
			if (guard1.getLevel() >= guard2.getLevel()) {
				if (guard1.getWealth() > guard2.getWealth()) {
					return -1;
				} else {
					if (guard1.getWealth() >= guard2.getWealth()) {
						return 0;
					} else {
						return 1;
					}
				}
			}
			return 1;
		}
	}
	}
}
