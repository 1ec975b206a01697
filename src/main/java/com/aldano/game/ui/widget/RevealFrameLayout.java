/*
 * A FrameLayout that clips one chosen child to a circle of changing radius during a reveal.
 * setRevealTarget names the child, centre and radii; createTarget passes them to
 * RevealTargetFactory to build the animator. startReveal turns clipping on, setRevealRadius
 * updates the circle and redraws only the target's bounds, and endReveal turns clipping off and
 * redraws.
 */
package com.aldano.game.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.aldano.game.ui.widget.reveal.RevealAnimator;
import com.aldano.game.ui.widget.reveal.RevealTargetFactory;
import com.aldano.game.ui.widget.reveal.Revealable;

public class RevealFrameLayout extends FrameLayout implements Revealable {

	/**
	 * Reused for the target's bounds in this layout's coordinates, so invalidation covers only
	 * that area.
	 */
	private final Rect hitRect = new Rect();
	private Revealable.RevealTarget revealTarget;
	private boolean revealing;
	private float revealRadius;
	/**
	 * Reused for every frame and reset before each draw.
	 */
	private Path revealPath = new Path();

	public RevealFrameLayout(Context context) {
		this(context, null);
	}

	public RevealFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RevealFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 开始揭开，绘制时裁剪为圆
	 */
	@Override
	public void startReveal() {
		revealing = true;
	}

	@Override
	public void endReveal() {
		// Redraws the last hit rect so the child reappears unclipped.
		revealing = false;
		invalidate(hitRect);
	}

	@Override
	public void resetReveal() {
		endReveal();
	}

	/**
	 * 设置释放的圆半径，会影响drawChild()中的canvas.clipPath()操作
	 */
	@Override
	public void setRevealRadius(float revealRadius) {
		// Requires a reveal target to have been set, because its target view is read here.
		this.revealRadius = revealRadius;
		// 只重绘目标view的hitRect区域
		revealTarget.getTarget().getHitRect(hitRect);
		invalidate(hitRect);
	}

	@Override
	public float getRevealRadius() {
		return revealRadius;
	}

	@Override
	public void setRevealTarget(Revealable.RevealTarget revealTarget) {
		this.revealTarget = revealTarget;
	}

	@Override
	public RevealAnimator createTarget() {
		// Returns null with no target, a target without a view, or while a reveal is running, so a
		// second reveal cannot start on top of the first.
		if (revealTarget == null
				|| !revealTarget.hasTarget()
				|| revealing) {
			return null;
		} else {
			return RevealTargetFactory.create(revealTarget.getTarget(),
					revealTarget.centerX,
					revealTarget.centerY,
					revealTarget.startRadius,
					revealTarget.endRadius);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more;
		// Other children draw normally. Saving and restoring to the count keeps the circular clip
		// from reaching later siblings.
		if (!revealing || child != revealTarget.getTarget()) {
			more = super.drawChild(canvas, child, drawingTime);
		} else {
			int saved = canvas.save();
			// Clip the revealing child to the reveal circle
			revealPath.reset();
			revealPath.addCircle(revealTarget.centerX,
					revealTarget.centerY,
					revealRadius,
					Path.Direction.CW);
			//  Intersect the current clip with the specified path.
			canvas.clipPath(revealPath);
			more = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(saved);
		}
		return more;
	}
}
