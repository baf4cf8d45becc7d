// Stand-in for com.slidingmenu.lib.SlidingMenu (the SlidingMenu library by Jeremy Feinstein),
// written for this app from its callers: only the members the app calls.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A side menu that lies behind the activity's content. When it is opened the content slides
 * to the right, leaving behindOffset pixels of it in view, and the menu shows in the space
 * freed on the left. Closing slides the content back and hides the menu.
 */
public class SlidingMenu extends FrameLayout {

	/** attachToActivity: the menu slides the whole window, title included. */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: the menu slides only the content below the title. */
	public static final int SLIDING_CONTENT = 1;
	/** setTouchModeAbove: no swipe on the content opens the menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** Holds the menu layout, behind the content. Visible only while the menu is open. */
	private final FrameLayout behindView;
	/** Holds the activity's content, in front of the menu. */
	private final FrameLayout aboveView;
	/** Pixels of the content that stay in view while the menu is open. */
	private int behindOffset;
	/** Touch mode of the content. The stand-in has no swipe gesture: the menu opens only from code. */
	private int touchModeAbove;
	private boolean menuShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		behindView = new FrameLayout(activity);
		aboveView = new FrameLayout(activity);
		behindView.setVisibility(View.GONE);
		addView(behindView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(aboveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** The menu takes the width less this offset; the rest stays showing the content. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) behindView.getLayoutParams();
		params.rightMargin = offset;
		behindView.setLayoutParams(params);
		if (menuShowing) {
			slideContent();
		}
	}

	/**
	 * Moves the activity's content into this view and puts this view in its place.
	 * SLIDING_CONTENT takes the children of android.R.id.content (the layout given to
	 * setContentView), SLIDING_WINDOW takes the decor view's child (the whole window, title included).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		ArrayList<View> children = new ArrayList<View>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			children.add(parent.getChildAt(i));
		}
		for (View child : children) {
			parent.removeView(child);
			// addView keeps the child's own layout params.
			aboveView.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout behind the content, replacing any earlier menu. */
	public void setMenu(int layoutRes) {
		behindView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behindView, true);
	}

	/** Opens the menu. */
	public void showMenu() {
		// The menu opens at once here, without the smooth slide the library animates.
		menuShowing = true;
		behindView.setVisibility(View.VISIBLE);
		slideContent();
	}

	/** Closes the menu and shows the content. */
	public void showContent() {
		// Closing is instant too, with no slide back.
		menuShowing = false;
		aboveView.setTranslationX(0);
		behindView.setVisibility(View.GONE);
	}

	/** Whether the menu is open. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (menuShowing) {
			slideContent();
		}
	}

	/** Moves the content right so that only behindOffset pixels of it stay on screen. */
	private void slideContent() {
		aboveView.setTranslationX(Math.max(0, getWidth() - behindOffset));
	}
}
