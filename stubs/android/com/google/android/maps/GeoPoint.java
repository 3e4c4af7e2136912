/*
 * Stand-in for Google Maps v1's GeoPoint (com.google.android.maps): a point on the earth, its
 * latitude and longitude in millionths of a degree.
 */
package com.google.android.maps;

public class GeoPoint {

	/**
	 * This stub has no getLatitudeE6 or getLongitudeE6, unlike Maps v1's GeoPoint.
	 */
	final int mLatitudeE6;
	final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}
}
