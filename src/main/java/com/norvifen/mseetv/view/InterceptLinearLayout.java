/*
 * Decides in onInterceptTouchEvent whether to take a gesture from its children. Once it has,
 * onTouchEvent turns each vertical finger step into a call to BeautyPageActivity.genAnimation.
 * Both methods share lastY and lastX. Intercepting resets lastY, so the first delta in
 * onTouchEvent starts where the claim happened.
 */
package com.norvifen.mseetv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;

/**
 * LinearLayout that takes over vertical drags from its children when the CallBack allows it.
 * The CallBack gets the MotionEvent action (Integer) and returns whether to claim the drag:
 * it is asked with ACTION_DOWN at the start of a gesture and with ACTION_MOVE once the finger
 * moves. A claimed drag moves the collapsible header of BeautyPageActivity via genAnimation.
 */
public class InterceptLinearLayout extends LinearLayout {

	private CallBack callBack;
	private boolean downClaimed;
	private float lastY;
	private float lastX;
	private int touchSlop;

	public InterceptLinearLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/** Nothing depends on it: the drags handled here are vertical. */
	public void setLeftToRight(boolean leftToRight) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (callBack == null) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getRawY();
			lastX = e.getRawX();
			// The answer is kept for the whole gesture, so a claim at ACTION_DOWN skips asking
			// again on moves.
			downClaimed = callBack.callBack(MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - lastY;
			float dx = e.getRawX() - lastX;
			// Only a move past the touch slop that is more vertical than horizontal is taken.
			// Returning true sends the children a cancel and the rest of the gesture to
			// onTouchEvent.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)
					&& (downClaimed || callBack.callBack(MotionEvent.ACTION_MOVE))) {
				lastY = e.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getRawY();
			// Consuming DOWN keeps the following moves coming here when no child takes the
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - lastY;
			lastY = e.getRawY();
			// Negative dy (finger moving up) is passed as true. In any other host context the
			// moves are consumed with no effect.
			if (dy != 0 && getContext() instanceof BeautyPageActivity) {
				((BeautyPageActivity) getContext()).genAnimation(dy < 0, dy);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}
}
