/*
 * Binds a sectioned exhibitor array. Header entries show the exhibitor's category, and item rows
 * show the company name with the booth number plus a logo. Item text goes through
 * ParentRowCursorAdapter's static bindViews. One AQuery instance, created in the constructor from
 * the context, loads the logo for every row.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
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
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class ExhibitorRowHeaderAdapterWithLogo extends QMHeaderRowArrayAdapter {
	private AQuery aq;

	public ExhibitorRowHeaderAdapterWithLogo(Context context, int rowResourceId, int rowHeaderResourceId, ArrayList exhibitors, boolean displayHeader, Class returnClazz, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, exhibitors, displayHeader, returnClazz, lv);
		aq = new AQuery(context);
	}

	protected void bindViews(View view, int position) {

		Exhibitor exhibitor = (Exhibitor) qList.get(position);
		if (exhibitor.isHeader) {
			TextView mHeaderTV = (TextView) view.findViewById(R.id.headerTextView);
			// This header shows the category text rather than a company initial, in the
			// stylesheet's row-header text and background colors.
			TextUtility.setText(mHeaderTV, exhibitor.getString("category"));
			TextUtility.setTextColor(mHeaderTV, QMDefaultStyleSheet.getRowHeaderTextColor());
			TextUtility.setTextBackgroundColor(mHeaderTV, QMDefaultStyleSheet.getRowHeaderBackgroundColor());
		} else {
			ParentRowCursorAdapter.bindViews(getContext(), ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, view, exhibitor);
			ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
			// The default logo is set before the URL check, so an item without an imageUrl never
			// shows a logo from an earlier bind of this view.
			logoImageView.setImageResource(R.drawable.image_exhibitor_default);
			String imagePath = exhibitor.getString("imageUrl");
			if (imagePath != null && !TextUtils.isEmpty(imagePath.trim())) {
				logoImageView.setTag(imagePath);
				// The image loads with memory and file caching, at one third of the screen width,
				// with the default drawable as fallback.
				aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_exhibitor_default);
			}
		}
	}
}
