// A stand-in for the HorizontalPager library, written for this project: it shows one child (page) at a time.
package com.github.ysamlan.horizontalpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HorizontalPager extends FrameLayout {

	/**
	 * Told of every page change, synchronously, with the new page index.
	 */
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private static final int SWIPE_THRESHOLD_DP = 50;

	private OnScreenSwitchListener listener = null;
	private int currentScreen = 0;
	private float downX = 0;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		listener = onScreenSwitchListener;
	}

	public int getCurrentPage() {
		return currentScreen;
	}

	/**
	 * Shows the given page, clamped to the existing ones. There is no animation.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		int target = Math.max(0, Math.min(screen, getChildCount() - 1));
		if (target == currentScreen) {
			return;
		}
		currentScreen = target;
		showCurrent();
		if (listener != null) {
			listener.onScreenSwitched(currentScreen);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		showCurrent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			float threshold = SWIPE_THRESHOLD_DP * getResources().getDisplayMetrics().density;
			if (dx < -threshold) {
				setCurrentScreen(currentScreen + 1, true);
			} else if (dx > threshold) {
				setCurrentScreen(currentScreen - 1, true);
			}
		}
		return true;
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == currentScreen ? View.VISIBLE : View.GONE);
		}
	}
}
