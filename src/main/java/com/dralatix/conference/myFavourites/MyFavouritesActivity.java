/*
 * Shows the user's saved favourites of one kind (exhibitors, documents or attendees) as a list,
 * chosen by the FavouriteType argument. onCreate reads the launch arguments and wires up the
 * export button and row clicks. onResume maps the argument to an internal type code and picks the
 * row layout. bindListViewContents loads the favourites cursor, turns it into records, and builds
 * the matching adapter or an empty-state background. The record list kept by binding drives both
 * the export-button visibility and the plain-text email export, and two dialogs add or remove the
 * shared document favourite and then refresh.
 */
package com.dralatix.conference.myFavourites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.conference.attendee.adapter.AttendeeRowHeaderAdapter;
import com.dralatix.conference.document.adapter.DocumentRowHeaderAdapter;
import com.dralatix.conference.document.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowHeaderAdapterWithLogo;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyFavouritesActivity extends QMListActivity{

	/**
	 * Arbitrary distinct codes used only as switch labels for type; they carry no meaning outside
	 * this class.
	 */
	private static final int DOCUMENT_OBJECT_TYPE = 124;
	private static final int EXHIBITOR_OBJECT_TYPE = 123;
	private static final int ATTENDEE_OBJECT_TYPE = 125;
	
	private String objectType;
	/**
	 * Static, so the last code chosen by determineObjectType is shared by every instance of this
	 * activity. If the argument matches no known table, it keeps whatever value it had before,
	 * which is 0 at first.
	 */
	private static int type;

	private QMHeaderRowArrayAdapter<ActiveRecord> arrayAdapter;
	private Cursor mCursor;
	/**
	 * Name of the details screen launched on a row click, set by determineObjectType; null until a
	 * type matches.
	 */
	private String objectTypeDetails;
	private String imageRow;
	private String showDialog;
	/**
	 * Records built by the last bindListViewContents call; read by onResume for the export button
	 * and by exportMyFavourites.
	 */
	private ArrayList mListOfActiveRecord;
	
	//ids for popup dialogs
	public static final int DIALOG_ADD_DOCUMENT = 0x01;
	/**
	 * Matched in onCreateDialog; any other id goes to the superclass.
	 */
	public static final int DIALOG_REMOVE_DOCUMENT = 0x02;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);

		// FavouriteType must be non-null, because determineObjectType calls equalsIgnoreCase on
		// it. TypeListing and ShowDialog are handed to the adapters during binding.
		this.objectType = qComponent.getArgument("FavouriteType");
		this.imageRow = qComponent.getArgument("TypeListing");
		this.showDialog = qComponent.getArgument("ShowDialog");
		setupActivity();

		rightMiddleBarButton.setBackgroundResource(R.drawable.button_export_mynotes);
		rightMiddleBarButton.setText(R.string.button_export_mynotes);
		rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exportMyFavourites();
			}
		});
		
		// A row click passes the adapter's row id as ID to the details screen named by
		// objectTypeDetails. The listener is attached only when binding finds at least one
		// favourite.
		onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

				Bundle bundle = new Bundle();

				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, objectTypeDetails);
				
			}
		};
	}

	@Override
	public void onResume(){
		super.onResume();
		// The type is resolved again on every resume before the layout is chosen. While type is
		// still 0, the default branch uses the exhibitor row layout.
		determineObjectType();
		
		switch(type){ 
			case EXHIBITOR_OBJECT_TYPE:
				setRowContentView(R.layout.exhibitor_row_with_logo);
				break;
			case DOCUMENT_OBJECT_TYPE:
				setRowContentView(R.layout.documents_row);
				break;
			case ATTENDEE_OBJECT_TYPE:
				setRowContentView(R.layout.attendees_row_1);
				break;
			default:
				setRowContentView(R.layout.exhibitor_row_with_logo);
				break;
		}
		
		// Export is offered only for documents, and only when the last binding produced records.
		// For exhibitors and attendees the button stays invisible, even though exportMyFavourites
		// can format them.
		if (mListOfActiveRecord != null && !mListOfActiveRecord.isEmpty() && type == DOCUMENT_OBJECT_TYPE) {
			TextUtility.setTextVisibility(rightMiddleBarButton, View.VISIBLE);
		} else {
			TextUtility.setTextVisibility(rightMiddleBarButton, View.INVISIBLE);
		}
	}
	
	@Override
	protected void bindListViewContents(int rowID) {
		// Each branch follows the same steps: fetch the favourites cursor for objectType, convert
		// it to model records keyed by objectId, install a header-row adapter, then show either an
		// empty-state background or the list. A type matching no case binds nothing.
		switch(type){
			
			case EXHIBITOR_OBJECT_TYPE:
				mCursor = MyFavourite.getFavourites(objectType, "company");
				mListOfActiveRecord = Exhibitor.getExhibitors(mCursor, "objectId");
				
				arrayAdapter = new ExhibitorRowHeaderAdapterWithLogo(this, rowID, R.layout.header_row, 
						mListOfActiveRecord, false,
						Exhibitor.class, mListView);
				mListView.setAdapter(arrayAdapter);
				// Emptiness is judged from the cursor count, not the converted list. The header
				// takes this component's title, and the sub-text names the exhibitor component
				// title saved in shared preferences, or Exhibitors if none is saved.
				if (mCursor.getCount() == 0) { 
					String header = LocalizedString.getString(this, "", R.string.MyComponent_emptyMessage);
					String emptyText = LocalizedString.getString(this, "", R.string.MyComponent_emptySubText);
					header = String.format(header, qComponent.title);
					emptyText = "When you add an exhibitor from %s, it appears here";
					emptyText = String.format(emptyText, QMSharedPreferenceUtility.getStringSharedPreferences(this, "exhibitorComponentTitle", "Exhibitors"));
					setToDefaultBackground(this, R.drawable.bg_my_exhibitors, header, emptyText);
				} else {
					// The component's background is looked up by resource name among this
					// package's drawables.
					setBackground(this.getResources().getIdentifier(qComponent.background, "drawable", this.getPackageName()));
					mListView.setVisibility(View.VISIBLE);
					mListView.setOnItemClickListener(onListClick);
				}
				break;
				
			case DOCUMENT_OBJECT_TYPE:
				mCursor = MyFavourite.getFavourites(objectType, "title");
				mListOfActiveRecord = Document.getDocuments(mCursor, "objectId");
				
				arrayAdapter = new DocumentRowHeaderAdapter(this, rowID, R.layout.header_row,
						mListOfActiveRecord, false,
						Document.class, mListView);
				
				// These are static fields of the adapter class, so they apply to every
				// DocumentRowHeaderAdapter, not just this instance.
				DocumentRowHeaderAdapter.mTypeListing = imageRow;
				DocumentRowHeaderAdapter.mShowDialog = showDialog;
				
				mListView.setAdapter(arrayAdapter);
				
				if (mCursor.getCount() == 0) {
					String header = LocalizedString.getString(this, "", R.string.MyComponent_emptyMessage);
					String emptyText = LocalizedString.getString(this, "", R.string.MyComponent_emptySubText);
					header = String.format(header, qComponent.title);
					emptyText = "When you add a document from %s, it appears here";
					emptyText = String.format(emptyText, QMSharedPreferenceUtility.getStringSharedPreferences(this, "documentComponentTitle", "Documents"));
					setToDefaultBackground(this, R.drawable.icon, header, emptyText);
				} else {
					setBackground(this.getResources().getIdentifier(qComponent.background, "drawable", this.getPackageName()));
					mListView.setVisibility(View.VISIBLE);
					mListView.setOnItemClickListener(onListClick);
				}
				break;
			case ATTENDEE_OBJECT_TYPE:
				// Attendees pass two column names, last name then first name.
				mCursor = MyFavourite.getFavourites(objectType, "lastName", "firstName");
				mListOfActiveRecord = Attendee.getAttendees(mCursor, "objectId");
				
				// Unlike the document adapter, mTypeListing is set on this instance through a
				// cast.
				arrayAdapter = new AttendeeRowHeaderAdapter(this, rowID, R.layout.header_row,
						mListOfActiveRecord, false,
						Attendee.class, mListView);
				
				((AttendeeRowHeaderAdapter)arrayAdapter).mTypeListing = imageRow;
				mListView.setAdapter(arrayAdapter);
				
				if (mCursor.getCount() == 0) { 
					String header = LocalizedString.getString(this, "", R.string.MyComponent_emptyMessage);
					String emptyText = LocalizedString.getString(this, "", R.string.MyComponent_emptySubText);
					header = String.format(header, qComponent.title);
					// The attendee sub-text reuses this component's own title rather than one
					// stored in preferences.
					emptyText = "Select an Attendee in Attendees and tap + to add it to %s";
					emptyText = String.format(emptyText, qComponent.title);
					setToDefaultBackground(this, R.drawable.icon, header, emptyText);
				} else {
					setBackground(this.getResources().getIdentifier(qComponent.background, "drawable", this.getPackageName()));
					mListView.setVisibility(View.VISIBLE);
					mListView.setOnItemClickListener(onListClick);
				}
				break;
			default:
				break;
		
		}
		
	}

	@Override
	protected void styleViews(){

	}

	@Override
	protected void bindContents() {
	}

	protected void determineObjectType() {
		
		// Each test compares the argument, ignoring case, with the object name of a table in
		// Database.TABLES_INFO. The first match sets both the details screen and the type code.
		if(this.objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.valueOf(Database.TABLES_INFO.TABLES.Exhibitors.toString()).getObjectName())){
			this.objectTypeDetails = "ExhibitorDetails";
			type = EXHIBITOR_OBJECT_TYPE;
		}
		else if(this.objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.valueOf(Database.TABLES_INFO.TABLES.Documents.toString()).getObjectName())){
			this.objectTypeDetails = "DocumentDetails";
			type = DOCUMENT_OBJECT_TYPE;
		}
		else if(this.objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.valueOf(Database.TABLES_INFO.TABLES.Attendees.toString()).getObjectName())){
			this.objectTypeDetails = "AttendeeDetails";
			type = ATTENDEE_OBJECT_TYPE;
		}
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ADD_DOCUMENT:
			dialog = ActivityUtility.getAlertDialogBuilder(this)
			.setTitle("Add the document in your Briefcase")
			.setMessage(String.format(getString(R.string.MyFavourites_addToMyFavouritesMessage), "Documents"))
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Builds a favourite for the shared document tag, the current user's attendee id
				// and the Document class name. When its _id is empty, a new favourite is created
				// from a Document with that tag and saved in its place.
				MyFavourite myFavourite = new MyFavourite(ParentRowCursorAdapter.DOCUMENT_TAG,User.getUserAttendeeId(),Document.class.getSimpleName());
				
				if(TextUtils.isEmpty(myFavourite.getString("_id"))){
					Document mDocument = new Document(ParentRowCursorAdapter.DOCUMENT_TAG);
					myFavourite = MyFavourite.create(mDocument, User.getUserAttendeeId());
					try {
						myFavourite.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Saved and invalidated whether it was found or just created. Failures are only
				// printed, and refresh runs either way.
				try {
					myFavourite.save();
					myFavourite.invalidate();   
				} catch (Exception e) {
					e.printStackTrace();
				}
				refresh();
			}
			})
			.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancelling changes no data; notifying the adapter only redraws the rows.
					arrayAdapter.notifyDataSetChanged();
				}
			}).show();
			return dialog;
		case DIALOG_REMOVE_DOCUMENT :
			dialog = ActivityUtility.getAlertDialogBuilder(this)
			.setTitle("Remove the document in your Briefcase")
			.setMessage(String.format(getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage), "Documents"))
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Uses the same tag, attendee and class as the add dialog, then inactivates the
				// favourite. A failure is printed, and the list is refreshed regardless.
				MyFavourite myFavourite = new MyFavourite(ParentRowCursorAdapter.DOCUMENT_TAG,User.getUserAttendeeId(),Document.class.getSimpleName());
				try {
					 myFavourite.inactivate(); //Remove document from my favourites table.
				} catch (Exception e) {
					e.printStackTrace();
				}
				refresh();
			}
			})
			.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					arrayAdapter.notifyDataSetChanged();
				}
			}).show();
			return dialog;
		default:
			break;
		}
		
		// Any other id is left to the superclass.
		return super.onCreateDialog(id);
	}
	
	@Override
	public void onRightMiddleBarButtonClick(Context context, String title) {
		// Same export as the button's own click listener set in onCreate.
		this.exportMyFavourites();
	}
	
	private void exportMyFavourites() {
		// Nothing happens when there are no records, so an empty email is never composed.
		if (mListOfActiveRecord != null && !mListOfActiveRecord.isEmpty()) {
			String subject = Globals.APPLICATION.APP_SHORT_NAME + ": " + qComponent.title;
			String message = "";
			
			//First row, the title of the component.
			message += qComponent.title + "\n\n";
			
			// Each record adds a labelled block followed by blank lines. A Document titled Agenda
			// adds Title: Agenda, then its URL and Description lines, then two more newlines.
			// Records of any other class add nothing.
			for(Object qObj : mListOfActiveRecord){
				ActiveRecord qAR = (ActiveRecord) qObj;
				
				if(qObj instanceof Document){ //Add Document fields to the message
					String title = "Title: " + qAR.getString("title") + "\n";
					String url = "URL: " + qAR.getString("documentUrl") + "\n";
					String description = "Description: " + qAR.getString("description") + "\n";
					message = message + title + url + description + "\n\n";
				} else if(qObj instanceof Exhibitor) { //Add Exhibitor fields to the message
					String title = "Company: " + qAR.getString("company")+ "\n";
					String url = "Website: " + qAR.getString("url")+ "\n";
					String description = "Description: " + qAR.getString("description")+ "\n";
					message = message + title + url + description + "\n\n";
				} else if(qObj instanceof  Attendee) { //Add Attendee fields to the message
					Attendee qAttendee = (Attendee) qAR;
					
					String name = "Name: " + qAttendee.getDisplayName() + "\n";
					String title = "Title: " + qAttendee.getString("title") + "\n";
					message = message + name + title + "\n\n";
				}
			}
			// The subject is APP_SHORT_NAME, a colon and the component title, and the body starts
			// with that title and a blank line before the record blocks.
			ActivityUtility.showEmailComposer(this, "", subject, message);
		}
	}
}
