/*
 * Hands out pooled Skeleton instances that all share the one SkeletonData given at construction;
 * when the pool is empty, newObject builds a new one through createSkeleton, which a subclass can
 * override.
 */
package com.esotericsoftware.spine.actor;

import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class SkeletonActorPool extends Pool<Skeleton> {

	private SkeletonData data;

	public SkeletonActorPool (SkeletonData data) {
		this.data = data;
	}

	public SkeletonActorPool (SkeletonData data, int initialCapacity) {
		super(initialCapacity);
		this.data = data;
	}

	public SkeletonActorPool (SkeletonData data, int initialCapacity, int max) {
		super(initialCapacity, max);
		this.data = data;
	}

	protected Skeleton newObject () {
		return createSkeleton();
	}

	protected Skeleton createSkeleton () {
		return new Skeleton(data);
	}
}
