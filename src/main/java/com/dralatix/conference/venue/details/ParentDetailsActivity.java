/*
 * Shows one venue's details next to a map that marks both the venue and the user. onCreate loads
 * the venue by the "ID" intent extra. A subclass must then call setupActivity, which finds the
 * views, places the venue marker, and creates the map controller that onStart needs. The venue
 * marker comes from stored coordinates or from a background geocode of the address. onStart
 * subscribes to GPS updates, drops a pin at the last known position and centres on the venue, and
 * onStop unsubscribes. Geocode results come back through a Handler on the main thread, and tapping
 * a marker opens a dialog with its title and text.
 */
package com.dralatix.conference.venue.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.details.QMDetailsMapActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ParentDetailsActivity
		extends QMDetailsMapActivity
		implements 
		TextUtility.TextUtilsCallback{
	
	protected TextView mName;
	protected TextView mAddress;
	protected TextView mCityState;
	protected TextView mPhone;
	protected TextView mWebsite;
	protected MapView mapView;
	protected Button mRightBarButtonMap;
	
	private MapController mapController;
	private LocationManager locationManager;
	private LocationProvider locationProvider;
	/**
	 * Map position of the user, in microdegrees. It starts at a fixed fallback point so
	 * setupActivity has somewhere to centre before onStart replaces it with the last GPS fix.
	 */
	private GeoPoint lastKnownPoint;
	
	private OverlayItem pushPinOverlay;
	private MyItemizedOverlay itemizedOverlay;
	/**
	 * Stays null until the stored coordinates parse or the geocoder answers. addOverlay skips
	 * null, so no venue marker is drawn in the meantime.
	 */
	private OverlayItem venueMarkerOverlay;
	
	private List<Overlay> overlays;
	private Drawable userMarker;
	private Drawable venueMarker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requires the launching intent to carry extras; an absent "ID" reads as 0.
		long _id = getIntent().getExtras().getLong("ID");
		
		mDetailObject = new Venue(_id);
		// This is the same point getGeoPoint falls back to when there is no GPS fix.
		lastKnownPoint = new GeoPoint(46791580, 9820240);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Null when the device has no GPS provider, and then no location updates are requested.
		locationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER); 
		if (locationProvider != null) {
			// Asks for fixes at most every 300 ms and 5 m apart; each fix recentres the map
			// through locationListenerRecenterMap.
			locationManager.requestLocationUpdates(locationProvider.getName(), 300L, 5f, locationListenerRecenterMap);
		}
		
		// mapController is created in setupActivity, so setupActivity must run before onStart.
		mapController.setZoom(14); 
		refreshCurrentLocation();
		
		double venueLatitude = 0;
		double venueLongitude = 0;
		// Parsing stops at the first bad value and anything unparsed stays 0, so a bad latitude
		// centres the map on (0, 0).
		try{
			venueLatitude = Double.parseDouble(mDetailObject.getString("latitude"));
			venueLongitude = Double.parseDouble(mDetailObject.getString("longitude"));
		}catch(NumberFormatException e){}
		animateToGeoPoint(venueLatitude, venueLongitude);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean eventConsumed = false;
	    // Only the first down event of a back press finishes the screen; key repeats and other
	    // keys go to the superclass.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {   
	    	// The listener is removed in onStop, whichever way the screen is left.
	        finish(); 
	        eventConsumed = true;
	    } else {
	      eventConsumed = super.onKeyDown(keyCode, event);
	    }
	    return eventConsumed;
	}

	@Override
	public void onStop(){
		// Pairs with the request in onStart; without it, GPS fixes would keep arriving while the
		// screen is not visible.
		locationManager.removeUpdates(locationListenerRecenterMap);
		super.onStop();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		//views
		mName = (TextView) findViewById(R.id.venueDetailsName);
		mAddress = (TextView) findViewById(R.id.venueDetailsAddress);
		mCityState = (TextView) findViewById(R.id.venueDetailsCityState);
		mPhone = (TextView) findViewById(R.id.venueDetailsPhone);
		mWebsite = (TextView) findViewById(R.id.venueDetailsWebsite);
		mRightBarButtonMap = (Button) findViewById(R.id.rightMiddleBarButton);
		
		// Stored coordinates are used when both are nonzero, and also when there is no address to
		// geocode, even if they are zero. Otherwise the address is geocoded in the background.
		if ((
			mDetailObject.getDouble("latitude")!=0&&mDetailObject.getDouble("longitude")!=0)		||//use long/lat
			 TextUtils.isEmpty(mDetailObject.getString("address"))) {	// no address to geocode, fall back to long/lat
			try {
				// Degrees become the integer microdegrees that GeoPoint takes, so "12.5" gives
				// 12500000. A value that is not a number falls back to geocoding.
				venueMarkerOverlay= new OverlayItem(new GeoPoint((int) (Float.parseFloat(mDetailObject.getString("latitude")) * 1E6),
							(int) (Float.parseFloat(mDetailObject.getString("longitude")) * 1E6)),
							mDetailObject.getString("name"),mDetailObject.getString("address"));
			
			}catch (NumberFormatException e){
				getVenueLocationBestGuess();
			}
			
		} else { //try using address
			getVenueLocationBestGuess();
		}
		
		mapView = (MapView) findViewById(R.id.venueDetailsMapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);
		mapController = mapView.getController();
		// Centres on lastKnownPoint, which is still the onCreate fallback here, until onStart
		// recentres on the venue.
		mapController.animateTo(lastKnownPoint); 
		
		userMarker = this.getResources().getDrawable(R.drawable.push_pin);
		userMarker.setBounds(0, 0,
				userMarker.getIntrinsicWidth(), userMarker.getIntrinsicHeight());
		
		venueMarker = this.getResources().getDrawable(R.drawable.venue_marker);
		venueMarker.setBounds(0, 0,
				venueMarker.getIntrinsicWidth(), venueMarker.getIntrinsicHeight());
		// This is the map's live overlay list, which addOverlay appends to. It must be set before
		// any marker is added, including one from a later geocode result.
		overlays = mapView.getOverlays();
		// Adds nothing while the venue location waits on the geocoder; the handler adds the marker
		// later.
		addOverlay(venueMarkerOverlay,venueMarker);
	}
	
	@Override
	protected void styleViews() {
		mName.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mAddress.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mCityState.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());

		TextUtility.setTextSize(mName, QMDefaultStyleSheet.getDefaultTextSize() +2);
		mName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		TextUtility.setTextSize(mAddress, QMDefaultStyleSheet.getDefaultTextSize());
		mAddress.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		TextUtility.setTextSize(mCityState, QMDefaultStyleSheet.getDefaultTextSize());
		mCityState.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	
	@Override
	protected void bindContents() {
		
		// Without an "AndroidUrl" the right bar button has nothing to open, so it is hidden.
		if(TextUtils.isEmpty(mDetailObject.getString("AndroidUrl"))){
			mRightBarButtonMap.setVisibility(View.GONE);
		}
		
		mName.setText(mDetailObject.getString("name"));		
		mAddress.setText(TextUtility.formatAddress(
				mDetailObject.getString("address"),
				mDetailObject.getString("city"), 
				", "+mDetailObject.getString("state"), 
				mDetailObject.getString("country"), 
				mDetailObject.getString("zip")));
		
		// Filled but then hidden, since the combined address above already carries city, state and
		// country.
		mCityState.setText(mDetailObject.getString("city") + ", "
				+mDetailObject.getString("state") + " "
				+mDetailObject.getString("country"));
		mCityState.setVisibility(View.GONE);
		
		TextUtility.setClickeablePhoneNumberTextView(mPhone,
				"Call", mDetailObject.getString("phone"), QMDefaultStyleSheet.getButtonTextColor(), 
				this, false, true, this);
		TextUtility.setClickableTextViewToURL(mWebsite, "Website", 
				mDetailObject.getString("website"), QMDefaultStyleSheet.getButtonTextColor(), this, false, this);
		// The link is set up first; only its visibility depends on whether a website exists.
		if (TextUtils.isEmpty(mDetailObject.getString("website")))
			mWebsite.setVisibility(View.GONE);
		

	}

	
	@Override
	protected String[] getAnalyticsParams() {
		String[] params = {mDetailObject.getObjectId()};
		return params;
	}
	
	/**
	 * Each call adds another pin overlay at the latest position. It is called from onStart and
	 * whenever GPS reports AVAILABLE.
	 */
	private void refreshCurrentLocation(){
		
		lastKnownPoint = getLastKnownPoint();
		pushPinOverlay = new OverlayItem(lastKnownPoint, "Current location", "");
		addOverlay(pushPinOverlay,userMarker);
		
	}
	
	
	private GeoPoint getLastKnownPoint(){
		// Returns null when there is no fix yet; getGeoPoint then supplies the fallback point.
		Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		return getGeoPoint(lastKnownLocation);
	}
	
	private void getVenueLocationBestGuess(){
		// The Handler is created on the calling thread, which is the main thread when called from
		// setupActivity, so results are handled where map overlays can be changed.
		Handler geocoderHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case GeocoderSearcher.RESULT_SUCCESS:
					Address address = (Address)msg.obj;
					
					venueMarkerOverlay = new OverlayItem(new GeoPoint((int) (address.getLatitude() * 1E6),
							(int) (address.getLongitude() * 1E6)),mDetailObject.getString("name"), 
							mDetailObject.getString("address"));
					addOverlay(venueMarkerOverlay,venueMarker);
					
					animateToGeoPoint(address.getLatitude(), address.getLongitude());
					break;
					
				// On failure nothing is drawn, and the map stays where onStart centred it.
				case GeocoderSearcher.RESULT_FAIL:
					break;
				}

			}
		};
		String addressString = TextUtility.formatAddress(
				mDetailObject.getString("address"),
				","+mDetailObject.getString("city"), 
				", "+mDetailObject.getString("state"), 
				", "+mDetailObject.getString("country"), 
				", "+mDetailObject.getString("zip"));
		// The lookup runs on a background thread, and its outcome reaches geocoderHandler as a
		// message.
		GeocoderSearcher goercoderSearcher = new GeocoderSearcher(this, geocoderHandler);
		goercoderSearcher.execute(new String[]{addressString});
	}
	
	private final LocationListener locationListenerRecenterMap = new LocationListener() {
	    @Override
	    public void onLocationChanged(Location loc) {
	        // Converts degrees to microdegrees by truncation, so 12.5 gives 12500000.
	        int lat = (int) (loc.getLatitude() * 1E6);
	        int lon = (int) (loc.getLongitude() * 1E6);
	        
	        GeoPoint geoPoint = new GeoPoint(lat,lon);
	        // Only recentres the map; the user pin is refreshed separately in onStatusChanged.
	        mapController.animateTo(geoPoint);
	    }

	    @Override
	    public void onProviderDisabled(String provider) {}
	    @Override
	    public void onProviderEnabled(String provider) {}
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
			if (provider.equals(LocationManager.GPS_PROVIDER)) {
				switch (status) {
					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						break;
					case LocationProvider.AVAILABLE:
						// When GPS becomes available again, a fresh pin is dropped at the last
						// known fix.
						refreshCurrentLocation();
						break;
					case LocationProvider.OUT_OF_SERVICE:
						break;
				}
			}
		}
	};
	
	
	/**
	 * Each marker gets its own ItemizedOverlay so it can use its own drawable; a null item is
	 * ignored.
	 */
	private void addOverlay(OverlayItem overlay, Drawable drawable) {
		if (overlay!=null) {
			itemizedOverlay = new MyItemizedOverlay(drawable, this);
			itemizedOverlay.addOverlay(overlay);
			overlays.add(itemizedOverlay);
		}
	}
	
	/**
	 * Sets the centre at once, then animates to the same point.
	 */
	private void animateToGeoPoint(double latitude, double longitude){
		GeoPoint geoPoint;
		try{
			geoPoint = new GeoPoint((int)(latitude * 1E6),(int)(longitude * 1E6));
		}catch(NumberFormatException e){
			geoPoint = new GeoPoint(0,0);
		}
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
		
	}
	
	private GeoPoint getGeoPoint(Location location) {

		Double lat;
		Double lng; 

		// With no fix, the fallback values are used; they are already in microdegrees and match
		// the point set in onCreate.
		if (location == null) {

			lat = 46791580.0;
			lng = 9820240.0; 
		} else {

			// Degrees are multiplied by 1E6 and later truncated by intValue, so -0.1234567 gives
			// -123456.
			lat = (location.getLatitude() * 1E6);
			lng = (location.getLongitude() * 1E6);
		}

		return (new GeoPoint(lat.intValue(), lng.intValue()));
	}
	

	/**
	 * Holds markers drawn with one drawable and shows a dialog when one is tapped.
	 */
	private class MyItemizedOverlay extends ItemizedOverlay {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;

		public MyItemizedOverlay(Drawable defaultMarker, Context context) {
			// boundCenterBottom anchors the bottom centre of the marker on its point.
			super(boundCenterBottom(defaultMarker));
			this.mContext = context;
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {

			return mOverlays.size();
		}

		@Override
		public boolean onTap(int index) {
			// Returning true consumes the tap, so the map does not handle it further.
			OverlayItem item = mOverlays.get(index);
			AlertDialog.Builder dialog = ActivityUtility.getAlertDialogBuilder(mContext);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();
			return true;
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must follow each add so the base class reads the new size and items.
			populate();
		}
	}
	
	@Override
	public void onRightMiddleBarButtonClick(Context context, String title) {
		String url = mDetailObject.getString("AndroidUrl");
		// Links ending in "pdf" open in the document viewer; anything else opens a web view titled
		// "Map".
		if(url.endsWith("pdf")){
			Intent myIntent = new Intent(this,DocumentViewer.class);
			Bundle bundle = new Bundle();
			bundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL,  url);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
		}else{
			launchDetailsActivity(QMWebActivity.setBundleForQMWebActivity(false, true, false, false, "Map", url, null), "WebView");
		}
	}
	
	/**
	 * Geocodes one address string off the main thread. It reports back through the Handler as
	 * RESULT_SUCCESS with the Address, or as RESULT_FAIL.
	 */
	private class GeocoderSearcher extends AsyncTask<String, Void, Address> {
		public static final int RESULT_SUCCESS = 23;
		public static final int RESULT_FAIL = 24;
		
		private Context ctx;
		private Handler handler;
		
		public GeocoderSearcher(Context context, Handler handler){
			this.ctx = context;
			this.handler = handler;
		}
		
		@Override
		protected Address doInBackground(String... params) {
			String addressString = params[0];
			List<Address> listOfAddresses;
			try {
				// Asks for at most one match; an empty list and an IOException both end in null.
				listOfAddresses = new Geocoder(ctx).getFromLocationName(addressString, 1);
				if (!listOfAddresses.isEmpty()){
					return listOfAddresses.get(0);
				}
			} catch (IOException e) {
				Log.i(GeocoderSearcher.class.getName(), "Unable to get address for " +addressString );
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Address result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, and the message goes to the handler given to
			// the constructor.
			Message msg = handler.obtainMessage();
			if (result != null){
				msg.what = RESULT_SUCCESS;
				msg.obj = result;
			} else {
				msg.what = RESULT_FAIL;
			}
			msg.sendToTarget();
		}
		
		
	}
	
	@Override
	public void setCenterMiddleBarButton(Context context, String title) {}
	@Override
	public void setLeftMiddleBarButton(Context context, String title) {}
	
	@Override
	public void emailClicked(String email) {
		// These callbacks report only the event name and the venue id, not the clicked value.
		reportAnalytics("VenueComposeEmailView", mDetailObject.getObjectId());
	}
	
	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("VenuePhone", mDetailObject.getObjectId());
	}
	
	@Override
	public void urlClicked(String url) {
		reportAnalytics("VenueWebSite", mDetailObject.getObjectId());
	}
}
