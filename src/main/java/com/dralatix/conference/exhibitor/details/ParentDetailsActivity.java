/*
 * Shows one exhibitor's details, loaded from the long "ID" intent extra, and hides every section
 * whose data is empty. setupActivity binds the view fields, and styleViews and bindContents then
 * read them. onResume rebuilds the exhibitor and decides two bar buttons: the center one toggles
 * My Favourites, and the right one opens the exhibitor's map landmark. A favourite toggle runs a
 * login check, then a confirmation dialog, then addRemoveToMyFavourites, which reads the stored
 * state again before flipping the button. Taps on the email, phone, website and image links report
 * analytics through the TextUtility and BitmapDrawableUtility callbacks.
 */
package com.dralatix.conference.exhibitor.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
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
import com.dralatix.conference.map.MapsActivity;
import com.dralatix.conference.map.details.InteractiveMapsDetailsActivity;
import com.dralatix.conference.myFavourites.MyFavouritesActivity;
import com.dralatix.qmactivity.details.QMDetailsActivity;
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

public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback, BitmapDrawableUtility.BitmapDrawableUtilityCallback{
	
	/**
	 * Tag passed to manageCursor together with the landmark cursor opened in onResume.
	 */
	private static final String TAG = ParentDetailsActivity.class.getName();
	
	protected ImageView mExhibitorLogoImageView;
	protected TextView mCompanyNameTextView;
    protected TextView mBoothNumberHeadingTextView;
	protected TextView mBoothNumberTextView;
	
	protected ViewGroup mAddressHeadingView;
	protected TextView mAddressTextView;
	
	protected ViewGroup mDescriptionHeadingView;
	protected WebView mDescriptionWebView;
	
	protected TextView mUrlTextView;
	
	protected ViewGroup mContactHeadingView;
	protected TextView mContactNameAndTitleTextView;
	protected TextView mContactEmailTextView;
	protected TextView mContactPhoneTextView;
	
	protected ViewGroup mDocumentsHeadingView;
	
	protected Button mMapButton;
	
	/**
	 * Set only in onResume, when a landmark row exists for this exhibitor;
	 * onRightMiddleBarButtonClick reads its id, so the right button must stay hidden whenever this
	 * has not been set.
	 */
	protected Landmark mExhibitorLandmark;
	
	/**
	 * Dialog ids are passed to showDialog and matched in onCreateDialog; any other id falls
	 * through to the superclass, so these four must stay distinct from ids it handles.
	 */
	protected static final int DIALOG_MAP_IT_PROGRESS = 33453;
	protected static final int DIALOG_ADD_TO_MY_FAVOURITE = 233;
	protected static final int DIALOG_REMOVE_FROM_MY_FAVOURITE = 234;
	protected static final int DIALOG_LOGIN_ALERT = 235;
	
	/**
	 * AQuery bound to this activity; bindContents uses it to load the logo image.
	 */
	protected AQuery aq;
	
	/**
	 * Set true by emailClicked and cleared again in onStart.
	 */
	private boolean mEmailClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; Bundle.getLong returns 0 when the "ID" key is
		// absent.
		long _id = this.getIntent().getExtras().getLong("ID");
        mDetailObject = new Exhibitor(_id);
		aq =  new AQuery(this);
	}
	
	@Override
	public void onStart() {
		if(mEmailClicked) {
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
		
		// The heading views are cast to LinearLayout but stored as ViewGroup, so the layout must
		// declare these three headings as LinearLayouts or the cast throws ClassCastException.
		mAddressHeadingView = (LinearLayout) findViewById(R.id.exhibitorAddressHeading);
		mAddressTextView = (TextView) findViewById(R.id.address);
		
		mDescriptionHeadingView = (LinearLayout) findViewById(R.id.exhibitorDescriptionHeading);
		mDescriptionWebView = (WebView) findViewById(R.id.descriptionWebView);
		
		mUrlTextView = (TextView) findViewById(R.id.exhibitorWebsiteUrl);
		
		mContactHeadingView = (LinearLayout) findViewById(R.id.exhibitorContactHeading);
		mContactEmailTextView = (TextView) findViewById(R.id.exhibitorContactEmail);
		mContactPhoneTextView = (TextView) findViewById(R.id.exhibitorContactPhoneNumber);
		mContactNameAndTitleTextView = (TextView) findViewById(R.id.exhibitorContactNameAndTitle);
		
		mDocumentsHeadingView = (ViewGroup) findViewById(R.id.exhibitorDocumentsHeading);
	}
	
	
	@Override
	protected void styleViews() {
        mCompanyNameTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mBoothNumberHeadingTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mBoothNumberTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mAddressTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mContactNameAndTitleTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mDescriptionWebView.setBackgroundColor(0x00000000); // transparent
	}

	
	@Override
	protected void onResume() {
	    super.onResume();
		long _id = this.getIntent().getExtras().getLong("ID");
	    mDetailObject = new Exhibitor(_id);
	    // The center button is made visible only if some MyFavouritesActivity component has
	    // FavouriteType exactly "Exhibitor"; a component with "Session" or no argument leaves its
	    // visibility unchanged.
	    if (Globals.componentsContain(MyFavouritesActivity.class)){
		    ArrayList<QMComponent> comps = Globals.getComponentsWithClass(MyFavouritesActivity.class);
		    if (comps != null){
		        for (QMComponent cmp : comps){
	                if (cmp != null){
	                    String type = cmp.getArgument("FavouriteType");
	                    if ((!TextUtils.isEmpty(type)) && type.equals("Exhibitor")) {
	                        centerMiddleBarButton.setVisibility(View.VISIBLE);
	                    }
	                        
	                }
	                
	            }
	        
	        }
	    }
	    
	    // Visibility here depends only on whether a map component is configured; the landmark
	    // lookup below can still hide the button.
	    if (Globals.componentsContain(InteractiveMapsDetailsActivity.class) || Globals.componentsContain(MapsActivity.class)) {
	        rightMiddleBarButton.setVisibility(View.VISIBLE);
	    } else {
	        rightMiddleBarButton.setVisibility(View.GONE);
        }
        
	    
        // Any state other than GONE, including INVISIBLE, triggers the favourites lookup, which
        // then sets the button to Add or Remove and makes it visible.
        if (centerMiddleBarButton.getVisibility() != View.GONE) {
            if(exhibitorIsInMyFavourites()) {
                setCenterBarButtonToRemoveFromMyFavourites();
            } else {
                setCenterBarButtonToAddToMyFavourites();
            }
        }
        
        if(rightMiddleBarButton.getVisibility() != View.GONE) {
            // Looks up a landmark keyed by the Exhibitors table name and this exhibitorId; one or
            // more rows keeps the button and builds mExhibitorLandmark from the cursor, while none
            // hides the button and closes the cursor.
            Cursor exhibitorLandmark = Landmark.getLandmarkByTableAndId(Database.TABLES_INFO.TABLES.Exhibitors.toString(), mDetailObject.getString("exhibitorId"));
            manageCursor(exhibitorLandmark, TAG);
            if(exhibitorLandmark.getCount() > 0) {
                rightMiddleBarButton.setVisibility(View.VISIBLE);
                mExhibitorLandmark = new Landmark(exhibitorLandmark);
            }else {
                rightMiddleBarButton.setVisibility(View.GONE);
                exhibitorLandmark.close();
            }
            
        }
	    
	}



	@Override
	protected void bindContents() {

	    mCompanyNameTextView.setText(mDetailObject.getString("company"));
	    String boothNumber = mDetailObject.getString("boothNumber");
		// An empty booth number hides only the heading; the value itself still goes through
		// TextUtility.setText.
		if(TextUtils.isEmpty(boothNumber)) {
			TextUtility.setTextVisibility(mBoothNumberHeadingTextView, View.GONE);
		}
		TextUtility.setText(mBoothNumberTextView, boothNumber);
		
		String content = mDetailObject.getString("description");
		// Prepends a CSS rule so the body text takes the quaternary color, giving "<style
		// type=\"text/css\">body {color:X;}</style>" followed by the description, where X is
		// QUATERNARY_RGB_COLOR.
		content = String.format("<style type=\"text/css\">body {color:%s;}</style>", Globals.STYLE.QUATERNARY_RGB_COLOR) + content;
		
		mDescriptionWebView.loadDataWithBaseURL("www.fake.com", content, "text/html", "utf-8", "www.fake.com");

		// Tests the raw description rather than content, because content is never empty once the
		// style prefix has been added.
		if(TextUtils.isEmpty(mDetailObject.getString("description"))) {
			mDescriptionHeadingView.setVisibility(View.GONE);
			mDescriptionWebView.setVisibility(View.GONE);
		}
		else {
			TextUtility.setSectionHeaderView(mDescriptionHeadingView, "Description", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getDefaultTextSize() + 1.0f);
		}
		
		// State and country are passed as one piece that begins with ", ", and an empty formatted
		// result hides the Address heading.
		String addressLine = TextUtility.formatAddress(mDetailObject.getString("address"), mDetailObject.getString("city"), ", " + mDetailObject.getString("state") + " " + mDetailObject.getString("country"), mDetailObject.getString("zipCode"));
		TextUtility.setText(mAddressTextView, addressLine);
		
		if(TextUtils.isEmpty(addressLine)) {
			mAddressHeadingView.setVisibility(View.GONE);
		} else {
			TextUtility.setSectionHeaderView(mAddressHeadingView, "Address", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getDefaultTextSize() + 1.0f);
		}
		
		if(!TextUtils.isEmpty(mDetailObject.getString("url"))) {
			TextUtility.setClickableTextViewToURL(mUrlTextView, "Company Website", mDetailObject.getString("url"), QMDefaultStyleSheet.getButtonTextColor(), this, false, this);
		} else {
			mUrlTextView.setVisibility(View.GONE);
		}
		
		String name = mDetailObject.getString("mainContactFirstName") + " " + mDetailObject.getString("mainContactLastName");
		String title = mDetailObject.getString("mainContactTitle");
    	// The " - " separator is added only when both parts are non-empty, so first "Ann", last
    	// "Lee", title "CEO" gives "Ann Lee - CEO", and an empty title gives "Ann Lee".
    	if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(title)) {
    		name += " - ";
    	}
    	name += title;
    	TextUtility.setText(mContactNameAndTitleTextView, name);
        TextUtility.setClickeableEmailTextView(mContactEmailTextView, "E-mail", mDetailObject.getString("mainContactEmail"), QMDefaultStyleSheet.getButtonTextColor(), this, true, this);
		TextUtility.setClickeablePhoneNumberTextView(mContactPhoneTextView, "Call", mDetailObject.getString("mainContactPhone"), QMDefaultStyleSheet.getButtonTextColor(), this, true, true, this);
    	
    	// Trimming removes the joining space, so a contact with no names and no title hides the
    	// Contact heading.
    	if(TextUtils.isEmpty(name.trim())) {
    		mContactHeadingView.setVisibility(View.GONE);
    	} else {
            TextUtility.setSectionHeaderView(mContactHeadingView, "Contact", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getDefaultTextSize() + 1.0f);
    	}

		
		
		String imagePath = mDetailObject.getString("imageUrl");
		
		mExhibitorLogoImageView.setVisibility(View.VISIBLE);

		
		// AQuery loads imagePath with memory and file caching enabled and no target width, falling
		// back to image_exhibitor_default.
		aq.id(mExhibitorLogoImageView).image(imagePath, true, true, 0, R.drawable.image_exhibitor_default);
		// The documents section is hidden for every exhibitor.
		mDocumentsHeadingView.setVisibility(View.GONE);
		

	}
	
	@Override
	public String[] getAnalyticsParams(){
		// Analytics receive a single parameter, the exhibitorId.
		String[] params = {mDetailObject.getString("exhibitorId")};
		return params;
	}
	
	@Override
	public void onRightMiddleBarButtonClick(Context context, String barButtonText) {
		// The progress dialog stays up until onStop calls dismissMapDialog after the map activity
		// is launched.
		showDialog(DIALOG_MAP_IT_PROGRESS);
		Bundle bundle = new Bundle();
        bundle.putLong("ID", mExhibitorLandmark.getId());
        launchDetailsActivity(bundle, "InteractiveMapDetails");
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
            case DIALOG_MAP_IT_PROGRESS:
            	dialog = ActivityUtility.getProgressDialog(this, true, "", "Loading Map. Please wait...");
            	break;
            case DIALOG_ADD_TO_MY_FAVOURITE: {
            	AlertDialog.Builder builder= ActivityUtility.getAlertDialogBuilder(this);
                builder.setMessage(String.format(getString(R.string.MyFavourites_addToMyFavouritesMessage), "Exhibitors"))
           		     .setCancelable(false)
           		     .setTitle("Add to My Exhibitors")
           		     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
           		           public void onClick(DialogInterface _dialog, int id) {
           		        	addRemoveToMyFavourites();
           		           }
           		     })
           		     .setNegativeButton("No", new DialogInterface.OnClickListener() {
           		           public void onClick(DialogInterface dialog, int id) {
           		                dialog.cancel();
           		           }
           		     });
                AlertDialog alert = builder.create();
                return alert;
            }
            case DIALOG_REMOVE_FROM_MY_FAVOURITE: {
            	AlertDialog.Builder builder= ActivityUtility.getAlertDialogBuilder(this);
                builder.setMessage(String.format(getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage), "Exhibitors"))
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
           		     });
                AlertDialog alert = builder.create();
                return alert;
            }    
            case DIALOG_LOGIN_ALERT: {
            	AlertDialog.Builder builder= ActivityUtility.getAlertDialogBuilder(this);
                builder.setMessage("You must be logged in to use My Exhibitors. Would you like to login now?")
           		     .setCancelable(false)
           		     .setTitle("Login Required")
           		     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
           		           public void onClick(DialogInterface _dialog, int id) {
           		        	   Bundle bundle = new Bundle();
           		        	   bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
           		        	   // Starts the login screen for result with request code 10914 and a
           		        	   // bundle flag marking this as a request for login.
           		        	   launchDetailsActivityForResult(ParentDetailsActivity.this, bundle, "LoginDetails", 10914);
           		           }
           		     })
           		     .setNegativeButton("Later", new DialogInterface.OnClickListener() {
           		           // An empty handler still closes the dialog, because AlertDialog
           		           // dismisses itself when one of its buttons is pressed.
           		           public void onClick(DialogInterface dialog, int id) {
           		           }
           		     });
                AlertDialog alert = builder.create();
                return alert;
            }
            default:
            	dialog = super.onCreateDialog(id);
            	break;
            }
            return dialog;
	}
	
	
    /**
     * Called from onStop so the map progress dialog opened by onRightMiddleBarButtonClick is
     * closed once this activity stops.
     */
    protected void dismissMapDialog(){ 
        try{
            dismissDialog(DIALOG_MAP_IT_PROGRESS);
        }catch(IllegalArgumentException e){ // dialog already dismissed or never created.
        }
    }
	
    @Override
    protected void onStop(){
        super.onStop();
        dismissMapDialog();
    }
    
	@Override
	public void emailClicked(String email) {
		// Each link callback reports a named analytics event keyed by exhibitorId; this one also
		// sets mEmailClicked.
		reportAnalytics("ExhibitorComposeEmailView",
				mDetailObject.getString("exhibitorId"));
		mEmailClicked = true;
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("ExhibitorPhone",
				mDetailObject.getString("exhibitorId"));
	}

	@Override
	public void urlClicked(String url) {
		reportAnalytics("ExhibitorWebSite",
				mDetailObject.getString("exhibitorId"));
	}

	@Override
	public void imageViewClicked(String url) {
		reportAnalytics("ExhibitorWebSite",
				mDetailObject.getString("exhibitorId"));
	}
	
	
	
	/**
	 * Builds a MyFavourite for this exhibitorId, the current attendee and type "Exhibitor"; a
	 * non-empty objectId means a saved record exists. The object is invalidated after reading, and
	 * any exception yields false.
	 */
	protected boolean exhibitorIsInMyFavourites() {
		boolean inFavourites = false;
		try {
			MyFavourite mMyFavourite = new MyFavourite(mDetailObject.getString("exhibitorId"), User.getUserAttendeeId(), Exhibitor.class.getSimpleName());
			String exhibitorId = mMyFavourite.getString("objectId");
			mMyFavourite.invalidate();
			
			if(!TextUtils.isEmpty(exhibitorId)) {
				inFavourites = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return inFavourites;
	}
	
	/**
	 * Checks the stored state again instead of trusting the button, then sets the button to the
	 * opposite action.
	 */
	private void addRemoveToMyFavourites() {

		if(exhibitorIsInMyFavourites()) {
			removeFromMyFavourites();
			setCenterBarButtonToAddToMyFavourites();
		} else {
			addToMyFavourites();
			setCenterBarButtonToRemoveFromMyFavourites();
		}
	}
	
	/**
	 * Removal marks the record inactive through inactivate; a failure shows a short debug toast
	 * and logs the message.
	 */
	protected void removeFromMyFavourites() {
        try {
        	MyFavourite mf = new MyFavourite(mDetailObject.getString("exhibitorId"), User.getUserAttendeeId(), Exhibitor.class.getSimpleName());
            mf.inactivate();
        } catch (Exception e) {
        	ActivityUtility.showDebugMessage(ParentDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
        	Log.e("Failed to add to MyFavourites: ", e.getMessage());
        }
	}
	
	protected void addToMyFavourites() {
        try {
        	// The record is created from the full exhibitor object and the attendee id, then
        	// saved; on failure the button is still switched to Remove by the caller.
        	MyFavourite mf = MyFavourite.create(mDetailObject, User.getUserAttendeeId());
        	mf.save();
        } catch (Exception e) {
            ActivityUtility.showDebugMessage(ParentDetailsActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
        	e.printStackTrace();
        }
	}
	
	/**
	 * isLoginRequired shows the login dialog itself when it returns true, so this listener only
	 * has to open the confirmation dialog otherwise.
	 */
	protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(!isLoginRequired()) {
				showDialog(DIALOG_ADD_TO_MY_FAVOURITE);
            }
		}
	};
	
	protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener(){
	    public void onClick(View v) {
	        if(!isLoginRequired()) {
	        	showDialog(DIALOG_REMOVE_FROM_MY_FAVOURITE);
	        }
		}
	};
	
	/**
	 * Both setters swap the listener, background and label together, hide loadingProgressBar and
	 * show the button, so the button stays consistent with the action it performs.
	 */
	protected void setCenterBarButtonToAddToMyFavourites() {
		centerMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
		centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);
		centerMiddleBarButton.setText(R.string.button_add);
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
	
	/**
	 * Login is required only when no user is logged in and LOGIN_TYPE_2 is not none; as a side
	 * effect, it shows DIALOG_LOGIN_ALERT in that case.
	 */
	protected boolean isLoginRequired(){
		boolean loginRequired = false;
		if(!User.getUserLoggedIn() && !Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.none)){
			loginRequired = true;
			showDialog(DIALOG_LOGIN_ALERT);
		}	
		return loginRequired;
	}
}
