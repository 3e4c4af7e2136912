/*
 * Shows one exhibitor, loaded by the "ID" extra of the launching intent. onCreate finds the views,
 * styles them and fills them in that order, then adds the documents fragment once. Each onResume
 * loads the exhibitor again, decides whether the favourites button appears and which action it
 * offers, and looks up a map landmark for the map button. Favourite changes go through
 * confirmation dialogs that first check login. Taps on e-mail, phone, website and logo come back
 * through the TextUtility and BitmapDrawableUtility callbacks, which report analytics.
 */
package com.dralatix.conference.exhibitor.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.myFavourites.MyFavouritesActivity;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class ExhibitorDetailsFragmentActivity extends QMFragmentActivity implements TextUtility.TextUtilsCallback, BitmapDrawableUtility.BitmapDrawableUtilityCallback {
	
	/**
	 * Passed with the landmark cursor to manageCursor in onResume.
	 */
	private static final String TAG = ParentDetailsActivity.class.getName();
	
	/**
	 * These ids are passed to showDialog and matched in onCreateDialog; any other id falls through
	 * to the base class.
	 */
	protected static final int DIALOG_ADD_TO_MY_FAVOURITE = 233;
	protected static final int DIALOG_REMOVE_FROM_MY_FAVOURITE = 234;
	protected static final int DIALOG_LOGIN_ALERT = 235;
	protected static final int DIALOG_MAP_IT_PROGRESS = 33453;
	
	protected Exhibitor mExhibitor;
	protected Landmark mExhibitorLandmark;
    protected AQuery aq;
	protected ImageView mExhibitorLogoImageView;
	protected TextView mCompanyNameTextView;
	protected TextView mBoothNumberHeadingTextView;
	protected TextView mBoothNumberTextView;
	protected ViewGroup mAddressHeadingView;
	protected TextView mAddressTextView;
	protected ViewGroup mDescriptionHeadingView;
	protected WebView mDescriptionWebView;
	protected ViewGroup mWebsiteHeadingView;
	protected TextView mUrlTextView;
	protected ViewGroup mContactHeadingView;
	protected TextView mContactEmailTextView;
	protected TextView mContactPhoneTextView;
	protected TextView mContactNameAndTitleTextView;
	protected Button mMapButton;
	
	/**
	 * Set by emailClicked and cleared in onStart, so coming back from composing an e-mail reports
	 * one "Disappear" event.
	 */
	private boolean mEmailClicked = false;
	
	/**
	 * isLoginRequired shows the login dialog itself when it returns true, so the confirmation
	 * appears only for a logged-in user or when the login type is none.
	 */
	protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener(){
        public void onClick(View v) {
            if(!isLoginRequired())
            	showDialog(DIALOG_ADD_TO_MY_FAVOURITE);
        	}
   };
        
   protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	            if(!isLoginRequired()){
	        		showDialog(DIALOG_REMOVE_FROM_MY_FAVOURITE);
	        	}
	  		}
  };
		
    @Override
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_details);
		// The intent must carry extras; Bundle.getLong returns 0 when "ID" is absent.
		long _id = this.getIntent().getExtras().getLong("ID");
		mExhibitor = new Exhibitor(_id);
		aq = new AQuery(this);
		setupActivity();
		styleViews();
		bindContents();
		// The document fragment gets the same exhibitor instance loaded here, not the one reloaded
		// in onResume; a screen built again from saved state has its fragment back already.
		if (savedInstanceState == null) {
			FragmentManager fManager = getSupportFragmentManager();
			FragmentTransaction fTransaction = fManager.beginTransaction();
			ExhibitorDetailsDocumentListFragment docFrag = ExhibitorDetailsDocumentListFragment.newInstance(this, mExhibitor);
			fTransaction.add(R.id.exhibitorDocumentsFragment, docFrag);
			fTransaction.commit();
		}
    }
    

    
	@Override
	public void onStart() {
		// onStart runs again when the user returns from the e-mail app, which is when the pending
		// flag is reported and reset.
		if(mEmailClicked){
			reportAnalytics("ExhibitorComposeEmailView", "Disappear");
			mEmailClicked = false;
		}
		 super.onStart();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mExhibitorLogoImageView = (ImageView) findViewById(R.id.exhibitorLogo);
		mCompanyNameTextView = (TextView) findViewById(R.id.exhibitorName);
		mBoothNumberHeadingTextView = (TextView) findViewById(R.id.boothNumberHeading);
		mBoothNumberTextView = (TextView) findViewById(R.id.boothNumber);
		mAddressHeadingView = (LinearLayout) findViewById(R.id.exhibitorAddressHeading);
		mAddressTextView = (TextView) findViewById(R.id.address);
		mDescriptionHeadingView = (LinearLayout) findViewById(R.id.exhibitorDescriptionHeading);
		mDescriptionWebView = (WebView) findViewById(R.id.descriptionWebView);
		mUrlTextView = (TextView) findViewById(R.id.exhibitorWebsiteUrl);
		mContactHeadingView = (LinearLayout) findViewById(R.id.exhibitorContactHeading);
		mContactEmailTextView = (TextView) findViewById(R.id.exhibitorContactEmail);
		mContactPhoneTextView = (TextView) findViewById(R.id.exhibitorContactPhoneNumber);
		mContactNameAndTitleTextView = (TextView) findViewById(R.id.exhibitorContactNameAndTitle);
	}
	
	public void refresh() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		long _id = this.getIntent().getExtras().getLong("ID");
		mExhibitor = new Exhibitor(_id);
		
		// The favourites button is only made visible here, when a configured MyFavourites
		// component has FavouriteType "Exhibitor"; nothing in this method hides it again.
		if (Globals.componentsContain(MyFavouritesActivity.class)) {
			ArrayList<QMComponent> comps = Globals.getComponentsWithClass(MyFavouritesActivity.class);
			if (comps != null) {
				for (QMComponent cmp : comps) {
					if (cmp != null) {
						String type = cmp.getArgument("FavouriteType");
						if (!TextUtils.isEmpty(type) && type.equals("Exhibitor")) {
							centerMiddleBarButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		
		// Any state other than GONE, INVISIBLE included, leads to the button being set from the
		// stored favourite on every resume, so changes made on other screens show up.
		if (centerMiddleBarButton.getVisibility() != View.GONE) {
			if (exhibitorIsInMyFavourites())
				setCenterBarButtonToRemoveFromMyFavourites();
			else
				setCenterBarButtonToAddToMyFavourites();
		}
		
		// After a lookup finds no landmark the button is set GONE, so later resumes of this
		// activity skip the query.
		if (rightMiddleBarButton.getVisibility() != View.GONE) {
			Cursor exhibitorLandmark = Landmark.getLandmarkByTableAndId(Database.TABLES_INFO.TABLES.Exhibitors.toString(), mExhibitor.getString("exhibitorId"));
			manageCursor(exhibitorLandmark, TAG);
			
			if (exhibitorLandmark.getCount() > 0) {
				rightMiddleBarButton.setVisibility(View.VISIBLE);
				// On a match the Landmark is built from the cursor, which stays open; on a miss
				// the cursor is closed right away.
				mExhibitorLandmark = new Landmark(exhibitorLandmark);
			} else {
				rightMiddleBarButton.setVisibility(View.GONE);
				exhibitorLandmark.close();
			}
		}
	}
	
	@Override
	protected void styleViews() {
		// Fully transparent, so the layout background shows through the description.
		mDescriptionWebView.setBackgroundColor(0x00000000);
		mCompanyNameTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mBoothNumberHeadingTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mBoothNumberTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mAddressTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
		mContactNameAndTitleTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
	}
	
	@Override
	protected void bindContents()
	{
		mCompanyNameTextView.setText(mExhibitor.getString("company"));
		TextUtility.setText(mBoothNumberTextView, mExhibitor.getString("boothNumber"));
		
		String content = (mExhibitor.getString("description"));
		// The style block sets the body text colour to the tertiary colour; with a colour
		// "#333333" the page starts with body {color:#333333;}.
		String cssStyles = String.format("<style type=\"text/css\">body {color:%s;}</style>", Globals.STYLE.TERTIARY_RGB_COLOR);
		content = cssStyles + content;
		mDescriptionWebView.loadDataWithBaseURL("www.fake.com", content, "text/html", "utf-8", "www.fake.com");
				
		// The raw description is tested, not content, because the prepended style block makes
		// content non-empty even when there is no description.
		if (TextUtils.isEmpty(mExhibitor.getString("description")))
		{
			mDescriptionHeadingView.setVisibility(View.GONE);
			mDescriptionWebView.setVisibility(View.GONE);
		}
		else
		{
			TextUtility.setSectionHeaderView(mDescriptionHeadingView, "Description", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getDefaultTextSize()+1f);
		}

		// State and country are passed joined behind a comma: state "CA" and country "USA" give ",
		// CA USA". The heading is hidden only when the formatted line comes back empty.
		String addressLine = TextUtility.formatAddress(mExhibitor.getString("address"), mExhibitor.getString("city")
				, ", " + mExhibitor.getString("state") + " " + mExhibitor.getString("country")
				, mExhibitor.getString("zipCode"));
		TextUtility.setText(mAddressTextView, addressLine);
		if (TextUtils.isEmpty(addressLine))
		{
			mAddressHeadingView.setVisibility(View.GONE);
		}
		else
		{
			TextUtility.setSectionHeaderView(mAddressHeadingView, "Address", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getDefaultTextSize()+1f);
		}
		
		if (!TextUtils.isEmpty(mExhibitor.getString("url"))) {
			TextUtility.setClickableTextViewToURL(mUrlTextView, "Company Website", mExhibitor.getString("url"),QMDefaultStyleSheet.getButtonTextColor(), this, false, this);
		}
		else {
			mUrlTextView.setVisibility(View.GONE);

		}
		
		//Contact name and title, then e-mail and phone with fallbacks to the company values
		String name = (mExhibitor.getString("mainContactFirstName") + " "
			+ mExhibitor.getString("mainContactLastName")).trim();
		String title = mExhibitor.getString("mainContactTitle");
		// The name is trimmed, so a missing first name leaves no leading space. The separator goes
		// in only when both parts exist: "Ann Lee" and "CEO" give "Ann Lee - CEO", an empty name
		// and "CEO" give "CEO".
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(title))
		{
			name += " - ";
		}
		name += title;
		TextUtility.setText(mContactNameAndTitleTextView, name);
		
		String email = mExhibitor.getString("mainContactEmail");
		// Falls back to the company e-mail when the contact has none; the phone below follows the
		// same rule.
		if (TextUtils.isEmpty(email))
		{
			email = mExhibitor.getString("email");
		}
		TextUtility.setClickeableEmailTextView(mContactEmailTextView, "E-mail", email, QMDefaultStyleSheet.getButtonTextColor(), this, true, this);
		
		String phone = mExhibitor.getString("mainContactPhone");
		if (TextUtils.isEmpty(phone))
		{
			phone = mExhibitor.getString("phone");
		}
		TextUtility.setClickeablePhoneNumberTextView(mContactPhoneTextView, "Call", phone, QMDefaultStyleSheet.getButtonTextColor(), this, true, true, this);
		
		// The title is already part of name, so a title alone keeps the Contact heading visible.
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(email) && TextUtils.isEmpty(phone))
		{
			mContactHeadingView.setVisibility(View.GONE);
		}
		else
		{
			TextUtility.setSectionHeaderView(mContactHeadingView, "Contact", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getDefaultTextSize()+1f);
		}
		String imagePath = mExhibitor.getString("imageUrl");
		if(TextUtils.isEmpty(imagePath)) {
			mExhibitorLogoImageView.setVisibility(View.GONE);
		} else {
			 mExhibitorLogoImageView.setVisibility(View.VISIBLE);
			
			 // AQuery loads the logo with memory and file caching, with no target width, and shows
			 // the default sponsor image as the fallback.
			 aq.id(mExhibitorLogoImageView).image(imagePath, true, true, 0,
						R.drawable.image_sponsor_default);
	

		}
	}
	
	@Override
	public String[] getAnalyticsParams() {

		// Analytics for this screen carry one parameter, the exhibitor's exhibitorId.
		String[] params = { mExhibitor.getString("exhibitorId")};
		return params;
	}
	@Override
	public void onRightMiddleBarButtonClick(Context c,String title){
	
		
		Cursor exhibitorLandmark = null;
		// When the stored landmark reports that it does not exist, it is looked up again by
		// exhibitorId, and the new cursor is closed once the map screen has been launched.
		if (!mExhibitorLandmark.exists()) {
			exhibitorLandmark = Landmark.getLandmarkByTableAndId(Database.TABLES_INFO.TABLES.Exhibitors.toString(), mExhibitor.getString("exhibitorId"));
			mExhibitorLandmark = new Landmark(exhibitorLandmark);
		}
		
		// The progress dialog opened here is dismissed in onStop through dismissMapDialog, once
		// the map screen covers this one.
		showDialog(DIALOG_MAP_IT_PROGRESS);
		Bundle b = new Bundle();
		b.putLong("ID", mExhibitorLandmark.getId());
		launchDetailsActivity(b, "InteractiveMapDetails");
		if (exhibitorLandmark != null) {
			exhibitorLandmark.close();
		}
		// Invalidated after every click, so the next click goes through the exists check again.
		mExhibitorLandmark.invalidate();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case builds one dialog for its id; showDialog reuses a dialog it has already
		// created for that id.
		Dialog dialog;
		final ProgressDialog progressDialog;
		switch(id){
		case DIALOG_ADD_TO_MY_FAVOURITE:
			dialog = new AlertDialog.Builder(this)
				.setMessage(String.format(getString(R.string.MyFavourites_addToMyFavouritesMessage), "Exhibitors"))
				.setCancelable(false)
				.setTitle("Add to My Exhibitors")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int id) {
						// Both confirmations call the same toggle, which checks the stored
						// favourite at that moment rather than which dialog was shown.
						addRemoveToMyFavourites();
						}
					})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
				})
				.create();
			break;
		case DIALOG_REMOVE_FROM_MY_FAVOURITE:
			dialog = new AlertDialog.Builder(this)
				.setMessage(String.format(getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage), "Exhibitors"))
				.setCancelable(false)
				.setTitle("Remove from My Exhibitors")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int id) {
						addRemoveToMyFavourites();
						}
					})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
				})
				.create();
			break;
		case DIALOG_LOGIN_ALERT:
			dialog = new AlertDialog.Builder(this)
			.setMessage("You must be logged in to use My Exhibitors. Would you like to login now?")
			.setCancelable(false)
			.setTitle("Login Required")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int id) {
					Bundle bundle = new Bundle();
					bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
					// Starts the login screen flagged as a login request, and its result comes
					// back to this activity under this request code.
					launchDetailsActivityForResult(ExhibitorDetailsFragmentActivity.this, bundle, "LoginDetails", 10914);	 
					}
				})
			.setNegativeButton("Later", new DialogInterface.OnClickListener() {
				// "Later" only closes the dialog.
				public void onClick(DialogInterface dialog, int id) {	
				}
			})
			.create();
			break;
		case DIALOG_MAP_IT_PROGRESS:
			// An indeterminate spinner with an empty title, shown while the map screen starts.
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
		    progressDialog.setTitle("");
		    progressDialog.setMessage("Loading Map. Please wait...");
		    progressDialog.setIndeterminate(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	protected void dismissMapDialog() {
		try {
			// dismissDialog throws IllegalArgumentException for a dialog id that was never shown;
			// the exception is caught so onStop works either way.
			dismissDialog(DIALOG_MAP_IT_PROGRESS);
		} catch (IllegalArgumentException e) {
			
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		dismissMapDialog();
	}
	
	@Override
	protected void onDestroy() {
		// The exhibitor is invalidated before the base class tears down.
		mExhibitor.invalidate();
		super.onDestroy();
	}
	
	//TextUtility and BitmapDrawableUtility callbacks ---------------------------------------------------
	@Override
	public void emailClicked(String email) {
		// Besides reporting, the flag lets onStart record the return from the e-mail app.
		reportAnalytics("ExhibitorComposeEmailView", mExhibitor.getString("exhibitorId"));
		mEmailClicked = true;
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("ExhibitorPhone", mExhibitor.getString("exhibitorId"));
	}

	@Override
	public void urlClicked(String url) {
		reportAnalytics("ExhibitorWebSite", mExhibitor.getString("exhibitorId"));
	}

	@Override
	public void imageViewClicked(String url) {
		// Logo taps are reported under the same event as website taps.
		reportAnalytics("ExhibitorWebSite", mExhibitor.getString("exhibitorId"));
	}
	
	/**
	 * Looks up the favourite by exhibitorId, the attendee id and the type "Exhibitor"; a non-empty
	 * objectId means a record was found. Any exception counts as not a favourite.
	 */
	protected boolean exhibitorIsInMyFavourites() {
		boolean inFavourites = false;
		try {
			MyFavourite mMyFavourite = new MyFavourite(mExhibitor.getString("exhibitorId"), User.getUserAttendeeId(), Exhibitor.class.getSimpleName());
			String exhibitorId = mMyFavourite.getString("objectId");
			mMyFavourite.invalidate();
			if (!TextUtils.isEmpty(exhibitorId))
				inFavourites = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inFavourites;
	}
	
	private void addRemoveToMyFavourites(){
		// The button is switched to the opposite action after the change, whether or not the
		// change succeeded.
		if (exhibitorIsInMyFavourites()) {
			removeFromMyFavourites();
			setCenterBarButtonToAddToMyFavourites();
		}else {
			addToMyFavourites();
			setCenterBarButtonToRemoveFromMyFavourites();
		}
	}
	 
	protected void removeFromMyFavourites() {
		try {
			MyFavourite mf = new MyFavourite(mExhibitor.getString("exhibitorId"), User.getUserAttendeeId(), Exhibitor.class.getSimpleName());
			// The record is marked with inactivate rather than created or saved; failures are
			// shown as a debug message and logged.
			mf.inactivate();
		} catch (Exception e) {
			ActivityUtility.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
			Log.e("Failed to add to MyFavourites: ",e.getMessage());
		}					
	}
	 
	protected void addToMyFavourites() {
		try {
			// A new favourite is built from the exhibitor and the attendee id, then saved;
			// failures show a debug message.
			MyFavourite mf = MyFavourite.create(mExhibitor, User.getUserAttendeeId());
			mf.save();
		} catch (Exception e) {
			ActivityUtility.showDebugMessage(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	 
	}
	protected void setCenterBarButtonToAddToMyFavourites() {
    	centerMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
		centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);
		centerMiddleBarButton.setText(R.string.button_add);
    	// The loading indicator is hidden and the button shown; the remove variant below does the
    	// same with its own listener, image and label.
    	loadingProgressBar.setVisibility(View.GONE);
		centerMiddleBarButton.setVisibility(View.VISIBLE);
	}
	 
    protected void setCenterBarButtonToRemoveFromMyFavourites() {
    	centerMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
		centerMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
		centerMiddleBarButton.setText(R.string.button_remove);
		loadingProgressBar.setVisibility(View.GONE);
		centerMiddleBarButton.setVisibility(View.VISIBLE);
	}
	protected boolean isLoginRequired(){
		boolean bPrompt = false;
		
		// A prompt is needed only when no user is logged in and the configured login type is not
		// none; the dialog is shown here and true tells the caller to stop.
		if (!User.getUserLoggedIn() && 
			!Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.none))
		{
			showDialog(DIALOG_LOGIN_ALERT);
			bPrompt = true;
		}
		return bPrompt;
	}
	
	protected Exhibitor getExhibitorId(){
		// Returns the exhibitor record for this screen, not an id.
		return mExhibitor;
	}

}
