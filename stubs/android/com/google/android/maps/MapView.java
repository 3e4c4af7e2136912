/*
 * Stand-in for Google Maps v1's MapView (com.google.android.maps): keeps its centre, zoom level and
 * overlays, places points on a Mercator map of 256 << zoom pixels around the world and draws the
 * overlays there. It draws no tiles (there is no map server), so it has no satellite view or zoom
 * buttons either. A tap goes to the overlays, the top-most first, until one takes it.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/**
	 * The pixel of this view at which the point stands.
	 */
	Point toPixels(GeoPoint point) {
		double worldSize = Math.scalb(256.0, mZoom);
		return new Point((int) Math.round((x(point) - x(mCenter)) * worldSize) + getWidth() / 2,
				(int) Math.round((y(point) - y(mCenter)) * worldSize) + getHeight() / 2);
	}

	/**
	 * The longitude as a share of the world's width, 0 at 180 degrees west.
	 */
	private static double x(GeoPoint point) {
		return (point.mLongitudeE6 / 1E6 + 180) / 360;
	}

	/**
	 * The latitude as a share of the world's height on the Mercator projection, 0 at the top.
	 */
	private static double y(GeoPoint point) {
		double sin = Math.sin(Math.toRadians(point.mLatitudeE6 / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags do not move the map here, unlike Maps v1's MapView, which pans with them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(event.getX(), event.getY(), this)) {
					break;
				}
			}
		}
		return true;
	}
}
