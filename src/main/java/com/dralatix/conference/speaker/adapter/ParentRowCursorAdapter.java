/*
 * Shows a searchable list of speakers, one row per cursor row, with name, title and company.
 * bindContents looks up a row's text and image views, stores them in the shared fields and fills
 * the text from a Speaker built on that row. styleContents then styles whatever views the last
 * bindContents call stored. Filtering uses an adapter-level FilterQueryProvider when one is set,
 * and otherwise a built-in name or company query chosen by the search type.
 */
package com.dralatix.conference.speaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {

    
    /**
     * Shared by bindContents and styleContents; they hold the views of the row bound most
     * recently, not per-row state.
     */
    protected TextView mNameTextView, mTitleTextView, mCompanyTextView;
    protected ImageView mSpeakerImageView;
    protected ListView mListView;

    /**
     * The list view is only stored here. Show type starts at SHOW_NAME and search type at 0, so
     * filtering matches names until the search type is changed.
     */
    public ParentRowCursorAdapter(Context context, Cursor c, int bindableLayout, ListView mLV, 
                                    boolean autoRequery){
        super(context, c, bindableLayout, autoRequery);
        this.mListView = mLV;
        this.setShowType(SHOW_NAME);
        this.setSearchType(0);
        
    }
    
    @Override
    protected void bindContents(View view, Context context, Cursor cursor){

        // Speaker is built on the cursor at its current position, so every value read below comes
        // from this row.
        Speaker mSpeaker = new Speaker(cursor);
        
        mNameTextView = (TextView) view.findViewById(R.id.speakerRowName);
        mTitleTextView = (TextView) view.findViewById(R.id.speakerRowTitle);
        mCompanyTextView = (TextView) view.findViewById(R.id.speakerRowCompany);
        mSpeakerImageView = (ImageView) view.findViewById(R.id.speakerRowImage);
        
        String title = mSpeaker.getString("title");
        String company = mSpeaker.getString("company");
        
        // The name uses getDisplayName, while title and company are read straight from the "title"
        // and "company" fields.
        TextUtility.setText(mNameTextView, mSpeaker.getDisplayName());
        TextUtility.setText(mTitleTextView, title);
        TextUtility.setText(mCompanyTextView, company);
        
    }
    
    @Override
    protected void styleContents() {
        // The name is two units larger than the default size and bold; title and company use the
        // default size and normal weight, all in the primary colour.
        TextUtility.setTextStyle(mNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2.0F, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
    }
    
    /**
     * Also the search-type value that selects name filtering in runQueryOnBackgroundThread.
     */
    public static final int SHOW_NAME = 0;
    
    
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor c = null;
        // A FilterQueryProvider set on the adapter takes over completely, and then no count
        // message is sent.
        if (getFilterQueryProvider() != null) {
            c = getFilterQueryProvider().runQuery(constraint);
        } else {
            // Search type 1 filters by company; 0 and any other value filter by name, so a type of
            // 5 still searches names.
            switch (getSearchType()) {
                case SHOW_NAME:
                    c = Speaker.getSpeakersListFilterByNames(constraint.toString());
                    break;
                case 1:
                    c = Speaker.getSpeakersListFilterByCompanies(constraint.toString());
                    break;
                default:
                    c = Speaker.getSpeakersListFilterByNames(constraint.toString());
                    break;
            }
            // Reports the number of matching speakers through the base class's message handler.
            sendMessageHandle(c.getCount());
        }
        return c;
    }
    
}
