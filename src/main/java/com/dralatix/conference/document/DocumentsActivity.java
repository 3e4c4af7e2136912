/*
 * Lists all documents through ParentActivity and offers two confirmation dialogs. These add the
 * shared tagged document to the current attendee's favourites or remove it from them. The list is
 * rebuilt on every onStart, and each dialog button ends by notifying the header adapter so the
 * rows redraw.
 */
package com.dralatix.conference.document;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.document.adapter.ParentRowCursorAdapter;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;

public class DocumentsActivity extends ParentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebinding here rather than in onCreate means the list reloads each time the screen comes
		// back into view.
		bindListViewContents(R.layout.documents_row);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {			
		case DIALOG_ADD_DOCUMENT:
			// show() displays the dialog as it is built and the shown dialog is returned; each
			// case returns, so there is no fall-through.
			return ActivityUtility.getAlertDialogBuilder(this)
			.setTitle("Add the document in your Documents")
			.setMessage(String.format(getString(R.string.MyFavourites_addToMyFavouritesMessage), "Briefcase"))

			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyFavourite myFav = new MyFavourite(ParentRowCursorAdapter.DOCUMENT_TAG,User.getUserAttendeeId(),Document.class.getSimpleName());

					// An empty "_id" means no favourite exists yet for this document, attendee and
					// type, so one is created and saved. An existing one is left untouched, which
					// avoids duplicates.
					if(TextUtils.isEmpty(myFav.getString("_id"))){
						Document mDocument = new Document(ParentRowCursorAdapter.DOCUMENT_TAG);
						myFav = MyFavourite.create(mDocument, User.getUserAttendeeId());
						try {
							// Save errors are only printed; the adapter is still notified below.
							myFav.save();
							myFav.invalidate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mDocumentAdapter.notifyDataSetChanged();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDocumentAdapter.notifyDataSetChanged();
				}
			}).show();

		case DIALOG_REMOVE_DOCUMENT:
			return ActivityUtility.getAlertDialogBuilder(this)
			.setTitle("Remove the document in your Documents")
			.setMessage(String.format(getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage), "Documents"))

			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyFavourite myFavourite = new MyFavourite(ParentRowCursorAdapter.DOCUMENT_TAG, User.getUserAttendeeId(), Document.class.getSimpleName());
				
					try {
						// Removal inactivates the favourite rather than deleting it; failures are
						// printed and the list still refreshes.
						myFavourite.inactivate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mDocumentAdapter.notifyDataSetChanged();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDocumentAdapter.notifyDataSetChanged();
				}
			}).show();
		}
		return super.onCreateDialog(id);
	}
}
