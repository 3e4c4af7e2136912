/*
 * Stand-in for Google Maps v1's ItemizedOverlay (com.google.android.maps): a layer of items that
 * the subclass hands out by createItem and size, each drawn with the layer's marker at its point.
 * A tap on an item's marker reaches onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay extends Overlay {

	private final Drawable mMarker;
	private final ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mMarker = defaultMarker;
	}

	/**
	 * The marker with its bounds set so that its bottom centre stands on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
		return marker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/**
	 * Takes the items from createItem again, after the subclass changed them.
	 */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (OverlayItem item : mItems) {
			Point point = mapView.toPixels(item.mPoint);
			canvas.save();
			canvas.translate(point.x, point.y);
			mMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	boolean onTap(float x, float y, MapView mapView) {
		// the item drawn last lies on top
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point point = mapView.toPixels(mItems.get(i).mPoint);
			if (mMarker.getBounds().contains((int) x - point.x, (int) y - point.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
