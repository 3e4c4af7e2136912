package com.dralatix.conference.exhibitor;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorsActivityWithLogo extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        setupActivity();

        // Set the row layout that the list will use once everything is bound
        setRowContentView(R.layout.exhibitor_row_with_logo);
    }

    /**
     * Binds the listView to display the values, and sets up the 
     * onItemClick listener for every item
     */
    @Override
    protected void bindListViewContents(int rowLayout) {
        // Each bind replaces mCursor without closing the previous one; only the last one is closed
        // in onDestroy.
        mCursor = Exhibitor.getExhibitorsListSortedByCompany();
        super.showCursorCount(mCursor,"Exhibitors");		
        // The trailing 1 is passed straight through to the logo adapter.
        ExhibitorRowCursorAdapterWithLogo cursorAdapter = new ExhibitorRowCursorAdapterWithLogo(this, mCursor,rowLayout,1);
        mListView.setAdapter(cursorAdapter);
        mListView.setOnItemClickListener(onListClick);
    }

    @Override
    protected void onDestroy() {
        // Activity cleanup
        // Close all open cursors
        super.onDestroy();
        // This assumes a bind has happened; if no cursor was ever created this throws.
        mCursor.close();
    }

}
