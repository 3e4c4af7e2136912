package com.dralatix.conference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * For the tests of the speaker, sponsor and exhibitor screens: what an image view shows, the view
 * that shows a text, and what a screen started.
 */
public class PeopleScreens {

	/**
	 * "resource <id>" for a drawable of the app's resources, else the size of the loaded image.
	 */
	public static String shown(ImageView image) {
		// An image view with no drawable reports "nothing" instead of failing.
		Drawable drawable = image.getDrawable();
		if (drawable == null) {
			return "nothing";
		}
		// Robolectric gives -1 for a drawable not created from a resource id; only then is it
		// cast, so any drawable other than a BitmapDrawable throws ClassCastException.
		int resource = shadowOf(drawable).getCreatedFromResId();
		if (resource != -1) {
			return "resource " + resource;
		}
		return ((BitmapDrawable) drawable).getBitmap().getWidth() + "x" + ((BitmapDrawable) drawable).getBitmap().getHeight();
	}

	/**
	 * The view in that tree that shows the text.
	 */
	public static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Depth first, children in index order: the first match in that order wins, and null means
		// no view in the tree shows exactly that text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static Intent started(Activity from) {
		// Robolectric takes the intent off the queue, so each call returns the next started
		// screen, or null when none is left.
		return shadowOf(from).getNextStartedActivity();
	}
}
