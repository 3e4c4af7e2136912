package com.dralatix.conference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.start.HomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * For the tests of the speaker, sponsor and exhibitor screens: a home icon's screen, what a list
 * shows, and what an image view shows.
 */
public class PeopleScreens {

	/**
	 * Taps the home icon of the component of that class, and opens what it starts.
	 */
	public static <T extends Activity> T openFromHome(Class<T> screen) {
		return Robolectric.buildActivity(screen, HomeScreen.tap(HomeScreen.launch(), screen)).setup().get();
	}

	/**
	 * Per row, the text of the first of these views that the row shows.
	 */
	public static List<String> rows(ListView list, int... textIds) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int id : textIds) {
				TextView text = (TextView) row.findViewById(id);
				if (text != null && text.getVisibility() == View.VISIBLE) {
					rows.add(text.getText().toString());
					break;
				}
			}
		}
		return rows;
	}

	/**
	 * "resource <id>" for a drawable of the app's resources, else the size of the loaded image.
	 */
	public static String shown(ImageView image) {
		Drawable drawable = image.getDrawable();
		if (drawable == null) {
			return "nothing";
		}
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
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
