/*
 * A ValueAnimator loops progress from 0 to 1 every 3 s, and each update redraws. dispatchDraw
 * paints three rings before the children, so they appear behind them, and draws no rings once the
 * animator is null.
 */
package com.norvifen.mseetv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws rings spreading out from its center behind its children while the
 * ripple animation runs.
 */
public class RippleLayout extends RelativeLayout {

	private static final int RINGS = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float progress;

	public RippleLayout(Context context) {
		super(context);
		paint.setColor(0xFFFF6A8F);
	}

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFF6A8F);
	}

	public void startRippleAnimation() {
		// A second start while running is ignored, so only one animator ever drives progress.
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(3000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopRippleAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (animator != null) {
			float max = Math.min(getWidth(), getHeight()) / 2f;
			for (int i = 0; i < RINGS; i++) {
				// Rings are spaced a third of a cycle apart and wrap back to the center. Example:
				// at progress 0.5, ring 1 has f = 0.83, alpha 160 × 0.17 ≈ 27, and radius 0.88 of
				// half the shorter side.
				float f = (progress + i / (float) RINGS) % 1f;
				paint.setAlpha((int) (160 * (1f - f)));
				canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.3f + 0.7f * f), paint);
			}
		}
		super.dispatchDraw(canvas);
	}
}
