/*
 * ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch handlers
 * return false without calling the superclass, so swipes are neither intercepted nor turned into
 * page changes.
 */
package it.taldelix.stream24.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Viewpager customizzato per abilitarlo o disabilitarlo, di default e' abilitato
 *
 */
public class CustomPager extends ViewPager {

	private boolean pagingEnabled;
	public CustomPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pagingEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	/**
	 * Takes effect from the next touch event; paging starts enabled from the constructor.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
