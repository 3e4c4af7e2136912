/*
 * Binds sponsor cursor rows to list rows showing the company name and, when enabled, a logo. Per
 * row, bindContents wraps the row in a Sponsor, sets the name, then either loads the logo through
 * AQuery or hides the logo view. styleContents styles the company-name view from the last bind.
 * runQueryOnBackgroundThread supplies the filtered cursor when filter text arrives, and a filter
 * query provider, if set, takes precedence over the built-in name search.
 */
package com.dralatix.conference.sponsor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.TextUtility;

public class SponsorRowCursorAdapter extends QMCursorAdapter {

	protected TextView mCompanyTextView;
	protected String TAG = SponsorRowHeaderAdapter.class.getSimpleName();
	/**
	 * Fixed per adapter by the constructor, so each row takes the same branch in bindContents.
	 */
	private boolean mShowLogo = true;
	
	private AQuery aq;

	public SponsorRowCursorAdapter(Context context, Cursor c,
			int itemRowResource, boolean allowListItemClick, boolean showLogo) {
		super(context, c, itemRowResource, allowListItemClick);
		// One AQuery per adapter, built from the adapter's context and reused for every row's
		// logo.
		aq = new AQuery(context);
		mShowLogo = showLogo;
	}

	@Override
	protected void bindContents(View v, Context context,
			Cursor cursor) {
		Sponsor aSponsor = new Sponsor(cursor);
		
		mCompanyTextView = (TextView) v.findViewById(R.id.sponsorRowCompanyName);
		final String companyName = aSponsor.getString("company");
		mCompanyTextView.setText(companyName);
		
		ImageView logoImageView = (ImageView) v.findViewById(R.id.sponsorRowLogo); 
		if(mShowLogo){
			String imagePath = aSponsor.getString("imageUrl");
			// The AQuery arguments are the image URL, memory cache on, file cache on, a target
			// width of a third of the screen (1080 px gives 360) and the default sponsor drawable
			// as fallback.
			aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH / 3, R.drawable.image_sponsor_default);
		} else{
			// Every row in a no-logo adapter hides the view, so recycled rows never need it made
			// visible again.
			logoImageView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextStyle(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {	
		Cursor cursor=null;
		
    	// When a provider is set its cursor is returned as is, and sendMessageHandle is not
    	// called.
    	if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else { 
	        // Every search type runs the same company-name filter.
	        switch (getSearchType()) {
	        case 0:	
	        	cursor = Sponsor.getSponsorsListFilterByName(constraint.toString());
	        	break;
	        default:
	        	cursor = Sponsor.getSponsorsListFilterByName(constraint.toString());
	        }
	        // Reports the filtered row count, on the built-in path only.
	        sendMessageHandle(cursor.getCount());
        }
        return cursor;
	}
}
