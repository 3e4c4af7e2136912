/*
 * Renders a Sponsor list that mixes section headers and sponsor entries. bindViews checks each
 * entry's isHeader flag. A header shows its sponsorType on the bar tint color. Any other entry
 * shows the company name in bold primary color and loads the logo through AQuery at a third of the
 * screen width. All styling is applied inline while binding.
 */
package com.dralatix.conference.sponsor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SponsorRowHeaderAdapter extends QMHeaderRowArrayAdapter {

	protected TextView mHeaderTextView;
	protected TextView mCompanyTextView;
	protected String TAG = SponsorRowHeaderAdapter.class.getSimpleName();

	private AQuery aq;
	public SponsorRowHeaderAdapter(Context context, int rowResourceId,
			int rowHeaderResourceId, ArrayList<Sponsor> list,
			boolean displayHeader, Class className, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader,
				className, lv);
		aq = new AQuery(context);
	}

	@Override
	protected void bindViews(View v, int position) {		
		// qList comes from the superclass. Positions count header entries and sponsors alike.
		Sponsor aSponsor = (Sponsor) qList.get(position);
		// Header entries display sponsorType, and sponsor entries display company and imageUrl.
		if (aSponsor.isHeader) {
			mHeaderTextView = (TextView) v.findViewById(R.id.headerTextView);
			mHeaderTextView.setText(aSponsor.getString("sponsorType"));
			mHeaderTextView.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
			mHeaderTextView.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
		} else {
			mCompanyTextView = (TextView) v
					.findViewById(R.id.sponsorRowCompanyName);
			final String companyName = aSponsor.getString("company");
			mCompanyTextView.setText(companyName);
			mCompanyTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
			mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// Two points above the stylesheet default, so a default of 14 gives 16.
			TextUtility.setTextSize(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
			
			ImageView logoImageView = (ImageView) v.findViewById(R.id.sponsorRowLogo); 
			String imagePath = aSponsor.getString("imageUrl");
			// A null or empty imageUrl is replaced by a fixed non-empty string before loading, and
			// the default sponsor drawable stays the fallback image.
			if(TextUtils.isEmpty(imagePath)){
				imagePath = "2130837725";
			}
			aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH / 3, R.drawable.image_sponsor_default);
		}
	}
}
