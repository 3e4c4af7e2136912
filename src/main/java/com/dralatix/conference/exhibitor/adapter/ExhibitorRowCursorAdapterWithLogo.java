/*
 * Binds exhibitor rows from a cursor and adds a logo to each one. The parent class first fills in
 * the title and booth text. Then the logo is reset to the default drawable and, when the row's
 * imageUrl is not blank, AQuery loads the image into it.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorRowCursorAdapterWithLogo extends ParentRowCursorAdapter {
	private AQuery aq;

	public ExhibitorRowCursorAdapterWithLogo(Context context, Cursor c,
			int layoutTemplateResource, int showType) {
		super(context, c, layoutTemplateResource, showType, true);
		aq = new AQuery(context);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
		// The default is set before the URL check, so a row without an image URL never keeps a
		// logo left in the view by an earlier bind.
		logoImageView.setImageResource(R.drawable.image_exhibitor_default);
		String imagePath = new Exhibitor(cursor).getString("imageUrl");
		if (imagePath != null && !TextUtils.isEmpty(imagePath.trim())) {
			logoImageView.setTag(imagePath);
			// AQuery loads with memory and file caching and a target width of one third of the
			// screen width (1080 gives 360). The default drawable is the fallback.
			aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_exhibitor_default);
		}
	}

	protected void styleContents() {

	}
}
