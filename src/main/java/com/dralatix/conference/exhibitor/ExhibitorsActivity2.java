/*
 * Shows exhibitors sorted by company and grouped under header rows, and opens the details screen
 * for a tapped exhibitor. bindListViewContents puts exhibitors and headers together in
 * mExhibitors, and the click listener indexes that same list by position.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowHeaderAdapter;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

public class ExhibitorsActivity2 extends ParentActivity {

    private ExhibitorRowHeaderAdapter mAdapter;
    private ArrayList<Exhibitor> mExhibitors;

    //---on create----
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        onListClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Exhibitor ex = (Exhibitor) mExhibitors.get(position);
                Bundle bundle = new Bundle();
                // The item's own _id is sent, not the adapter id that onItemClick receives.
                bundle.putLong("ID", ex.getLong("_id"));
                launchDetailsActivity(bundle, "ExhibitorDetails");
            }
        };

        setupActivity();

        setRowContentView(R.layout.exhibitor_row);

    }
    @Override
    protected void bindListViewContents(int rowLayout) {
        mCursor = Exhibitor.getExhibitorsListSortedByCompany();
        super.showCursorCount(mCursor,"Exhibitors");		
        try{
            // The cursor count is shown before grouping; if grouping throws NoSuchFieldException,
            // the stack trace is printed and neither the adapter nor the click listener is set.
            mExhibitors = Exhibitor.getExhibitorsAndHeaders(mCursor, "company", 1);
            mAdapter = new ExhibitorRowHeaderAdapter(this, rowLayout, R.layout.header_row, mExhibitors, true, Exhibitor.class, mListView);

            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(onListClick);

        }catch(NoSuchFieldException e){e.printStackTrace();}
    }

}
