/*
 * Stand-in for Google Maps v1's MapActivity (com.google.android.maps): the activity that shows a
 * MapView. The stand-in's map loads no tiles, so there is nothing for the activity to manage.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Maps v1's MapActivity declares an abstract isRouteDisplayed, and this stub does not.
 */
public abstract class MapActivity extends Activity {
}
