package com.dralatix.utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps the style of one TextView of a row layout (found by its id) and applies it to that view in
 * each row given to setView.
 */
public class ViewUtility {

	/**
	 * Style fields left null are not applied, so the row keeps its layout's value for them.
	 */
	private int mViewId;
	private TextView mTextView;
	private Integer mTextColor;
	private Integer mTextBackgroundColor;
	private Float mTextSize;
	private Integer mTextStyle;
	private Integer mTextGravity;

	/**
	 * The context is not kept.
	 */
	public ViewUtility(Context context, int viewId) {
		mViewId = viewId;
	}

	public ViewUtility setTextColor(int color) {
		mTextColor = color;
		return this;
	}

	public ViewUtility setTextBackgroundColor(int color) {
		mTextBackgroundColor = color;
		return this;
	}

	/** In sp. */
	public ViewUtility setTextSize(float size) {
		mTextSize = size;
		return this;
	}

	/** A Typeface style such as Typeface.BOLD. */
	public ViewUtility setTextStyle(int style) {
		mTextStyle = style;
		return this;
	}

	public ViewUtility setTextGravity(int gravity) {
		mTextGravity = gravity;
		return this;
	}

	/**
	 * Finds the TextView in the row and gives it the kept style.
	 */
	public ViewUtility setView(View row) {
		// setView must come before setText and getTextView, which use this view; an id not found
		// in the row leaves it null.
		mTextView = (TextView) row.findViewById(mViewId);
		if (mTextColor != null) {
			mTextView.setTextColor(mTextColor);
		}
		if (mTextBackgroundColor != null) {
			mTextView.setBackgroundColor(mTextBackgroundColor);
		}
		if (mTextSize != null) {
			mTextView.setTextSize(mTextSize);
		}
		if (mTextStyle != null) {
			// Keeps the current typeface family and changes only its style.
			mTextView.setTypeface(mTextView.getTypeface(), mTextStyle);
		}
		if (mTextGravity != null) {
			mTextView.setGravity(mTextGravity);
		}
		return this;
	}

	public ViewUtility setText(CharSequence text) {
		mTextView.setText(text);
		return this;
	}

	public TextView getTextView() {
		return mTextView;
	}

	/**
	 * For example, 16 dip at density 2.0 gives 32.0 px; the result is not rounded.
	 */
	public static float convertDipToPx(Context context, int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
