/*
 * Speaker list rows that add each speaker's photo to the text binding of the parent adapter. The
 * parent fills name, title and company and stores the row's image view, then this class loads the
 * row's medium image URL into that view with AQuery. Filtering chooses between the same name and
 * company queries as the parent.
 */
package com.dralatix.conference.speaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.model.Speaker;

public class SpeakerRowCursorAdapter extends ParentRowCursorAdapter {

    /**
     * Auto-requery is always on. One AQuery instance is created per adapter and reused for every
     * row.
     */
    public SpeakerRowCursorAdapter(Context context, Cursor c, int bindableLayout, ListView mLV) {
        super(context, c, bindableLayout,mLV, true);
        aq = new AQuery(context);
    }
    
    
    private AQuery aq;
    
    @Override
    protected void bindContents(View view, Context context, Cursor cursor){
        // Must run first: the parent stores mSpeakerImageView, which the image load below targets.
        super.bindContents(view, context, cursor);
        
        Speaker entry = new Speaker(cursor);
        String url = entry.getString("mediumImageUrl");
        
        // AQuery arguments: memory cache and file cache on, target width 0, and the default
        // speaker drawable as the fallback image.
        aq.id(mSpeakerImageView).image(url, true, true, 0, R.drawable.image_speaker_default);
    }    
    
    
    

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor c = null;
        // A provider set on the adapter replaces the built-in queries, and then no count is
        // reported.
        if (getFilterQueryProvider() != null) {
            c = getFilterQueryProvider().runQuery(constraint);
        } else {
            // Type 1 searches companies; 0 and every other value search names.
            switch (getSearchType()) {
                case 0:
                    c = Speaker.getSpeakersListFilterByNames(constraint.toString());
                    break;
                case 1:
                    c = Speaker.getSpeakersListFilterByCompanies(constraint.toString());
                    break;
                default:
                    c = Speaker.getSpeakersListFilterByNames(constraint.toString());
                    break;
            }
            // Sends the match count only when one of the built-in queries ran.
            sendMessageHandle(c.getCount());
        }
        return c;
    }

}
