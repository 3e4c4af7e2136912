/*
 * Lists the documents attached to one exhibitor inside the exhibitor details screen. newInstance
 * stores the exhibitor and puts its id in the arguments, and onCreate rebuilds the exhibitor from
 * that id when the fragment has none. onCreateView inflates the base layout, finds the list
 * container and fills it in bindContents; the cursor opened there stays open until onDestroy
 * closes it. Tapping a row opens that document's details screen.
 */
package com.dralatix.conference.exhibitor.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

public class ExhibitorDetailsDocumentListFragment extends QMFragment {
	
	private ViewGroup mListLayout;
	private Exhibitor mExhibitor;
	private ViewGroup header;
	/**
	 * Opened in bindContents and closed in onDestroy; it stays null until the view has been built.
	 */
	private Cursor mCursor;
	
	/**
	 * The exhibitor's id goes into the arguments, so a fragment rebuilt by the system loads the
	 * exhibitor again; the context is set only here.
	 */
	public static ExhibitorDetailsDocumentListFragment newInstance(Context c, Exhibitor exhibitor) {
		ExhibitorDetailsDocumentListFragment fragment = new ExhibitorDetailsDocumentListFragment();
		fragment.mExhibitor = exhibitor;
		fragment.mContext = c;
		Bundle args = new Bundle();
		args.putLong("ID", exhibitor.getId());
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Set in onCreate, which the framework calls before onCreateView, so the layout id is
	    // already in place when super.onCreateView runs.
	    mLayout = R.layout.generic_list;
	    if (mExhibitor == null) {
	        mExhibitor = new Exhibitor(getArguments().getLong("ID"));
	    }
	    
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		// The container is kept because the documents heading is looked up in it, outside this
		// fragment's own view.
		header = container;
		setupFragment(mView);
		bindContents();
		return mView;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mListLayout = (ViewGroup) view.findViewById(R.id.genericListLayout);
	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindContents() {
		ViewGroup exhibitorDocumentsHeading = (LinearLayout) header.findViewById(R.id.exhibitorDocumentsHeading);
		TextUtility.setSectionHeaderView((exhibitorDocumentsHeading), "Documents", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getDefaultTextSize());
		
		mCursor = Document.getDocumentsByExhibitorId(mExhibitor.getObjectId());
		
		// With no documents the heading is hidden. On an empty cursor moveToFirst fails and
		// isAfterLast is true, so the loop below adds nothing even when the heading is missing.
		if (mCursor.getCount() == 0 && exhibitorDocumentsHeading != null) {
			exhibitorDocumentsHeading.setVisibility(View.GONE);
		} else {
			mCursor.moveToFirst();
		while(!mCursor.isAfterLast()) {
			final Document doc = new Document(mCursor);

			// Each document adds a row and then a divider, so three documents give six child
			// views, with a divider after the last row as well.
			View docView = View.inflate(mContext, R.layout.documents_row, null);
			TextView textView = (TextView) docView.findViewById(R.id.documentRowTitle);
			TextUtility.setText(textView, doc.getString("title"));
			TextUtility.setTextColor(textView, QMDefaultStyleSheet.getPrimaryColor());
			docView.setOnClickListener(getItemClickListener(doc, "DocumentDetails"));

			mListLayout.addView(docView);
			View line = View.inflate(mContext, R.layout.line_divider, null);
			mListLayout.addView(line);
			mCursor.moveToNext();
			}
		}
		
	}
	
	/**
	 * Builds a listener that opens the details screen for the given record.
	 * 
	 * @param ar record whose id is passed to the details screen
	 * @param qmDetailKey key of the details screen to launch
	 * @return View.OnClickListener  
	 */
	private View.OnClickListener getItemClickListener(final ActiveRecord ar, final String qmDetailKey) {
		final View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The listener keeps the record and reads its id only when the row is tapped.
				b.putLong("ID", ar.getId());
				launchDetailsActivity(b,qmDetailKey);
			}
		};
		return listener;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        if (mCursor != null) {
        	mCursor.close();
        }
   }
}
