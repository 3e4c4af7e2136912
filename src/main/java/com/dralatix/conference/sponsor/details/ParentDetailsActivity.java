/*
 * Base detail screen for a single sponsor. onCreate reads the long "ID" extra, builds the Sponsor
 * into mDetailObject and creates an AQuery, but sets no layout itself. A subclass must call
 * setContentView before setupActivity, which finds the views, then bindContents, which fills them
 * from mDetailObject, then styleViews. As a TextUtility.TextUtilsCallback, the activity receives
 * taps on the email, phone and website views built in bindContents. Each tap reports an analytics
 * event tagged with the sponsor's objectId.
 */
package com.dralatix.conference.sponsor.details;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback {

	/**
	 * Set when the e-mail link is tapped and cleared on the next onStart.
	 */
	private boolean mEmailClicked = false;
	
	protected ImageView sponsorLogoImageView;
	protected TextView companyNameTextView;
	protected TextView companyURLTextView;
	protected TextView addressTextView;
	protected TextView contactNameTextView;
	protected TextView contactTitleTextView;
	protected TextView contactEmailTextView;
	protected TextView contactPhoneTextView;
	protected TextView descriptionTextView;
	protected ViewGroup contactHeaderView;
		
	protected AQuery aq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The launching intent must carry extras. getExtras() returns null when there are none,
	    // and getLong returns 0 when "ID" is absent.
	    long id = getIntent().getExtras().getLong("ID");
	    mDetailObject = new Sponsor(id);	    
	  	// The AQuery is needed by bindContents to load the logo.
	  	aq = new AQuery(this);
	}
	
	@Override
	public void onStart() {
		// Returning to the screen, for example from a mail composer opened by the e-mail link,
		// resets the flag.
		if(mEmailClicked) {
			mEmailClicked = false;
		}
		super.onStart();
	}
	
	@Override
	protected void setupActivity() {	
		// findViewById only succeeds once the subclass has set the layout, so this method must run
		// after setContentView.
		super.setupActivity();
		sponsorLogoImageView = (ImageView) findViewById(R.id.sponsorDetailsCompanyLogo);
		companyNameTextView = (TextView) findViewById(R.id.sponsorDetailsCompanyName);
		companyURLTextView = (TextView) findViewById(R.id.sponsorDetailsCompanyURL);
		contactNameTextView = (TextView) findViewById(R.id.sponsorDetailsContactName);
		contactTitleTextView = (TextView) findViewById(R.id.sponsorDetailsContactTitle);
		contactEmailTextView = (TextView) findViewById(R.id.sponsorDetailsEmail);
		contactPhoneTextView = (TextView) findViewById(R.id.sponsorDetailsPhone);
		descriptionTextView = (TextView) findViewById(R.id.sponsorDetailsDescription);
		addressTextView = (TextView) findViewById(R.id.sponsorDetailsAddress);
		contactHeaderView = (ViewGroup) findViewById(R.id.sponsorContactHeading);
	}

	@Override
	protected void styleViews() {
		// Only colors change here, apart from the contact title, which also gets the default size
		// and normal style.
		TextUtility.setTextColor(companyNameTextView, QMDefaultStyleSheet.getQuaternaryColor());
		
		TextUtility.setTextColor(contactNameTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextStyle(contactTitleTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getQuaternaryColor(), Typeface.NORMAL);
		TextUtility.setTextColor(descriptionTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(addressTextView, QMDefaultStyleSheet.getQuaternaryColor());
	}

	@Override
	protected void bindContents() {
		TextUtility.setText(companyNameTextView, mDetailObject.getString("company"));
		// A null or empty url hides the link. Otherwise the view is re-shown and becomes a
		// "Company Website" link whose tap reaches urlClicked.
		if(TextUtils.isEmpty(mDetailObject.getString("url"))){
			companyURLTextView.setVisibility(View.GONE);
		} else{
			companyURLTextView.setVisibility(View.VISIBLE);
			TextUtility.setClickableTextViewToURL(companyURLTextView, "Company Website", mDetailObject.getString("url"),QMDefaultStyleSheet.getButtonTextColor(),  this, false, this);
		}
		
		String contactName = ((Sponsor)mDetailObject).getContactFullName();
		// Trimming means a name of only spaces also counts as empty and hides the contact header.
		// The contact fields below are still bound either way.
		if(contactName.trim().length() == 0){
			contactHeaderView.setVisibility(View.GONE);
		} 
		else {
			// Header text "Contact" at size 16 in the quaternary color.
			TextUtility.setSectionHeaderView(contactHeaderView, "Contact", QMDefaultStyleSheet.getQuaternaryColor(), 16);
		}
		
		TextUtility.setText(contactNameTextView, ((Sponsor)mDetailObject).getContactFullName());
		TextUtility.setText(contactTitleTextView, mDetailObject.getString("contactTitle"));
		// Both the e-mail and phone views report taps back through this activity's emailClicked
		// and phoneClicked.
		TextUtility.setClickeableEmailTextView(contactEmailTextView, "E-mail", mDetailObject.getString("contactEmail"), QMDefaultStyleSheet.getButtonTextColor(), this, false, this);		
		TextUtility.setClickeablePhoneNumberTextView(contactPhoneTextView, "Call", mDetailObject.getString("contactPhone"), QMDefaultStyleSheet.getButtonTextColor(), this, false, true, this);
		TextUtility.setText(descriptionTextView, mDetailObject.getString("description"));	
		// The state argument carries its own ", " separator, so formatAddress receives it
		// pre-joined.
		TextUtility.setText(addressTextView, TextUtility.formatAddress(mDetailObject.getString("contactStreet"),mDetailObject.getString("contactCity"),
				", "+mDetailObject.getString("contactState"),mDetailObject.getString("contactCountry"),mDetailObject.getString("contactPostalCode")));	
		// The logo view is made visible only when imageUrl is non-empty. Target width 0 is passed,
		// unlike the list rows' third of screen width.
		if(!TextUtils.isEmpty(mDetailObject.getString("imageUrl"))){
			sponsorLogoImageView.setVisibility(View.VISIBLE);
			aq.id(sponsorLogoImageView).image(mDetailObject.getString("imageUrl"), true, true, 0, R.drawable.image_sponsor_default);
		}

	}	
	
	@Override
	public String[] getAnalyticsParams() {
		// A single analytics parameter, the sponsor's objectId.
		String[] analyticsParams = {mDetailObject.getObjectId()};
		return analyticsParams;
	}

	@Override
	public void emailClicked(String email) {
		// Logs the compose event, then marks the e-mail as tapped for onStart.
		reportAnalytics("SponsorComposeEmailView", mDetailObject.getObjectId());
		mEmailClicked = true;
	}
	
	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("SponsorPhone", mDetailObject.getObjectId());
	}
	
	@Override
	public void urlClicked(String url) {
		reportAnalytics("SponsorWebSite", mDetailObject.getObjectId());
	}



}
