/*
 * Concrete venue detail screen that runs the map-based parent with the venue_details layout and
 * hides the map when offline.
 */
package com.dralatix.conference.venue.details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.configuration.Globals;

public class VenueDetailsActivity
		extends ParentDetailsActivity{

	protected Button mapButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupActivity looks up views. setupActivity must then run
		// before bindContents, styleViews and onStart, which use the views and map controller it
		// sets.
		setContentView(R.layout.venue_details);
		setupActivity();
		bindContents();
		styleViews();

		/*
		 * Hide the map when there is no network connection
		 */
		if (!Globals.isOnline(this)) {
			Toast.makeText(this,
                    "Network connectivity is required to load maps.",
                    Toast.LENGTH_SHORT).show();
			mapView.setVisibility(View.GONE);
			
		}
		
	}
	
	@Override
	public void setCenterMiddleBarButton(Context context, String title) {}

	@Override
	public void setLeftMiddleBarButton(Context context, String title) {}

}
