/*
 * Base screen for document lists: it reads the TypeListing and ShowDialog arguments, opens
 * "DocumentDetails" with the clicked row's id, and fills the list with all documents grouped under
 * category headers. bindListViewContents also picks the background: a default documents background
 * with a heading when the list is empty, otherwise the drawable named by the component.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.document.adapter.DocumentRowHeaderAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Document;

import java.util.ArrayList;

public class ParentActivity extends QMListActivity {

    protected DocumentRowHeaderAdapter mDocumentAdapter;

    protected String typeListing = "";
    protected boolean showDialog = false;
    public static final int DIALOG_ADD_DOCUMENT = 1;
    public static final int DIALOG_REMOVE_DOCUMENT = 2;
    protected TextView mtextView;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		typeListing = qComponent.getArgument("TypeListing");
		// Only the exact text "true" enables dialogs; any other value, including "True", leaves it
		// false.
		showDialog = qComponent.getArgument("ShowDialog").equals("true");

		onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
		        // The adapter's row id is passed on under the "ID" key.
		        b.putLong("ID", id);
		        launchDetailsActivity(b, "DocumentDetails");
			}
		};
	}

	@Override
	protected void bindListViewContents(int layoutRowId) {
		mtextView = (TextView)findViewById(R.id.empty);

		mListView.setVisibility(View.VISIBLE);
		if(null != mtextView){
			mtextView.setVisibility(View.GONE);
		}
		Cursor cursor = Document.getDocumentsList();

		// The count check below, not this call's result, decides the empty case.
		cursor.moveToFirst();
		if(cursor.getCount() == 0){
			String title = qComponent.title;
	    	String heading = String.format("No Documents Available Now");
	    	String message = "";
			setToDefaultBackground(this, R.drawable.bg_documents, heading, message);
			mListView.setVisibility(View.INVISIBLE);

		}else{
			// getIdentifier returns 0 when no drawable has that name.
			final int id = this.getResources().getIdentifier(qComponent.background, "drawable", getPackageName());
			setBackground(id);

			mListView.setVisibility(View.VISIBLE);

			mListView.setOnItemClickListener(onListClick);
		}
		
		ArrayList<Document> myFavouritesDocuments = new ArrayList<>();
		try {
			// Rows are grouped by their "categoryType" column; if that field is missing, the list
			// passed to the adapter stays empty.
			myFavouritesDocuments = Document.getDocumentsAndHeaders(cursor, "categoryType", 0);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// These fields are static, so the values are shared by every header adapter and must be
		// set before one is constructed.
		DocumentRowHeaderAdapter.mTypeListing = typeListing;
		DocumentRowHeaderAdapter.mShowDialog = String.valueOf(showDialog);
		mDocumentAdapter = new DocumentRowHeaderAdapter(this, layoutRowId, R.layout.header_row, myFavouritesDocuments , false , Document.class,mListView);
		mListView.setAdapter(mDocumentAdapter);
		mListView.setOnItemClickListener(onListClick);
		mListView.requestFocus();
		if((cursor.getCount() < 1) && (null != mtextView)){
			mtextView.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	protected void bindContents(){
	}

	@Override
	protected void styleViews(){
	}
}
