/*
 * VideoView whose measured size is whatever setDimensions last set, ignoring the parent's measure
 * specs; until then it measures 0 by 0.
 */
package it.taldelix.stream24.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewCustom extends VideoView {

	private int height = 0;
	private int width = 0;

	public VideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoViewCustom(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoViewCustom(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	/**
	 * Does not request a new layout, so new sizes apply at the next measure pass.
	 */
	public void setDimensions(int w, int h) {
		this.height = h;
		this.width = w;
	}
}
