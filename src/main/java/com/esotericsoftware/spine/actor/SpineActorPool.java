/*
 * Pools SpineActor objects together with the Skeleton and AnimationState each one needs, taken
 * from two inner pools with the same capacity and limit. obtain takes an actor, attaches a fresh
 * skeleton and state, and records the actor in the actors list. Freeing an actor makes the Pool
 * call reset, which removes it from its stage and from the list and returns its skeleton and state
 * to their pools, where they are cleared. freeFinished frees every listed actor whose tracks have
 * all ended.
 */
package com.esotericsoftware.spine.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

public class SpineActorPool extends Pool<SpineActor> {

	private SkeletonRenderer renderer;
	SkeletonData data;
	AnimationStateData stateData;
	private final Array<SpineActor> actors;
	private final Pool<Skeleton> skeletonPool;
	private final Pool<AnimationState> statePool;

	public SpineActorPool (SkeletonRenderer renderer, SkeletonData data, AnimationStateData stateData) {
		// Uses 16 as the initial capacity and no practical limit for all three pools.
		this(renderer, data, stateData, 16, Integer.MAX_VALUE);
	}

	public SpineActorPool (SkeletonRenderer renderer, SkeletonData data, AnimationStateData stateData, int initialCapacity,
		int max) {
		super(initialCapacity, max);

		this.renderer = renderer;
		this.data = data;
		this.stateData = stateData;
		// Unordered, so a removal moves the last element into the gap.
		actors = new Array<SpineActor>(false, initialCapacity);

		skeletonPool = new Pool<Skeleton>(initialCapacity, max) {
			protected Skeleton newObject () {
				return createSkeleton();
			}

			protected void reset (Skeleton skeleton) {
				resetSkeleton(skeleton);
			}
		};

		statePool = new Pool<AnimationState>(initialCapacity, max) {
			protected AnimationState newObject () {
				return createState();
			}

			protected void reset (AnimationState state) {
				resetState(state);
			}
		};
	}

	// Frees every actor whose animation state has no active track left.
	public void freeFinished () {
		Array<SpineActor> actors = this.actors;
		// Runs backwards because free removes the actor and moves the last element into slot i,
		// and that element has already been checked.
		for (int i = actors.size - 1; i >= 0; i--) {
			SpineActor actor = actors.get(i);
			Array trackEntryArray = actor.state.getTracks();
			// An empty track array also leaves this true, so an actor whose state never had an
			// animation is freed on the first call.
			boolean set = true;
			for (int j = 0, n = trackEntryArray.size; j < n; j++) {
				if (trackEntryArray.get(j) != null) {
					set = false;
					break;
				}
			}
			if (set) {
				free(actor);
			}
		}
	}

	protected SpineActor newObject () {
		return createActor();
	}

	protected void reset (SpineActor actor) {
		freeActor(actor);
	}

	protected SpineActor createActor () {
		SpineActor actor = new SpineActor();
		actor.setRenderer(renderer);
		return actor;
	}

	public SpineActor obtain () {
		SpineActor actor = super.obtain();
		actor.setSkeleton(skeletonPool.obtain());
		actor.setState(statePool.obtain());
		actors.add(actor);
		return actor;
	}

	protected void freeActor (SpineActor actor) {
		actor.remove();
		actors.removeValue(actor, true);
		skeletonPool.free(actor.getSkeleton());
		statePool.free(actor.getState());
	}

	protected Skeleton createSkeleton () {
		return new Skeleton(data);
	}

	protected void resetSkeleton (Skeleton skeleton) {
		skeleton.setColor(Color.WHITE);
		skeleton.setFlip(false, false);
		skeleton.setSkin((Skin) null);
		skeleton.setSkin(data.getDefaultSkin());
		skeleton.setToSetupPose();
	}

	protected AnimationState createState () {
		return new AnimationState(stateData);
	}

	protected void resetState (AnimationState state) {
		state.clearTracks();
		state.clearListeners();
	}

	public Array<SpineActor> getActors () {
		return actors;
	}
}
