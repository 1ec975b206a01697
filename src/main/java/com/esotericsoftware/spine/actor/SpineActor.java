/*
 * Shows a Spine skeleton as a scene2d Actor: act advances and applies the AnimationState, and draw
 * renders the posed skeleton at the actor's position.
 */
package com.esotericsoftware.spine.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineActor extends Actor {
	private SkeletonRenderer renderer;
	private Skeleton skeleton;
	AnimationState state;

	/**
	 * Leaves all three fields null, so they must be set before act or draw runs.
	 */
	public SpineActor () {
	}

	public SpineActor (SkeletonRenderer renderer, Skeleton skeleton, AnimationState state) {
		this.renderer = renderer;
		this.skeleton = skeleton;
		this.state = state;
	}

	public void act (float delta) {
		// The state must be applied before world transforms are updated, or draw would use bone
		// transforms from the previous pose.
		state.update(delta);
		state.apply(skeleton);
		skeleton.updateWorldTransform();
		super.act(delta);
	}

	public void draw (Batch batch, float parentAlpha) {
		final Color c = skeleton.getColor();
		final float oldAlpha = c.a;
		// Fades by the parent alpha for this draw only: 0.8 under a parent alpha of 0.5 draws at
		// 0.4, and the saved value is restored afterwards.
		skeleton.getColor().a *= parentAlpha;
		skeleton.setPosition(getX(), getY());
		renderer.draw(batch, skeleton);
		c.a = oldAlpha;
	}

	public SkeletonRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(SkeletonRenderer renderer) {
		this.renderer = renderer;
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	public void setSkeleton(Skeleton skeleton) {
		this.skeleton = skeleton;
	}

	public AnimationState getState() {
		return state;
	}

	public void setState(AnimationState state) {
		this.state = state;
	}

}
