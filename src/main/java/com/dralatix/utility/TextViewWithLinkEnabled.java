package com.dralatix.utility;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose links open on a tap, while a tap anywhere else on its text goes on to the view
 * that holds it (a list row stays clickable).
 */
public class TextViewWithLinkEnabled extends TextView {

	public TextViewWithLinkEnabled(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Layout layout = getLayout();
		if (layout != null && getText() instanceof Spanned) {
			// Padding is removed and scroll added, so the offset is the character under the
			// finger.
			int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
			int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			if (((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length > 0) {
				return super.onTouchEvent(event);
			}
		}
		// An unconsumed event goes on to the parent; before layout, or with plain text, every
		// touch does.
		return false;
	}
}
