/*
 * Stand-in for Google Maps v1's Overlay (com.google.android.maps): a layer that a MapView draws
 * over its map and offers its taps to, the top-most layer first.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * Maps v1's draw also takes a shadow flag, and this one does not.
	 */
	void draw(Canvas canvas, MapView mapView) {
	}

	/**
	 * A tap at the pixel x, y of the map view; true when the layer took it.
	 */
	boolean onTap(float x, float y, MapView mapView) {
		return false;
	}
}
