/*
 * Stand-in for Google Maps v1's OverlayItem (com.google.android.maps): a marked point of a map
 * with its title and snippet.
 */
package com.google.android.maps;

public class OverlayItem {

	/**
	 * This stub has no getPoint, unlike Maps v1's OverlayItem.
	 */
	final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
