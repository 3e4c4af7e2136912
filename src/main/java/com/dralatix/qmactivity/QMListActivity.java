/*
 * Base for list screens. setupActivity finds the list, banner image and empty-text view,
 * subclasses bind rows through bindListViewContents, and the row layout given to setRowContentView
 * is kept so refresh can bind again. The scroll position is captured in onPause, saved and
 * restored through the instance state, and reapplied by goToListViewPosition. setListAdapter
 * attaches an adapter and chooses between showing the list and the empty message. Loader callbacks
 * are created in onCreate and kept in a field.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public abstract class QMListActivity extends QMActivity {
	
	private static final String TAG = QMListActivity.class.getSimpleName();
	
	public static final int NONE = 0;
	
    /* initialized when setupActivity is called  */
	protected ListView mListView;
	
    protected ImageView mBannerAdImageView;
    
	protected TextView mEmptyListTextView;
	
	protected BaseAdapter mAdapter;
	
	/**
	 * Holds -1 until setRowContentView stores a row layout; refresh refuses to bind while it is
	 * -1.
	 */
	private int mLayout = -1;
	
    /**
     * Index of the first visible row, taken in onPause and reapplied by goToListViewPosition.
     */
    protected int mListPositionToRemember = 0;
    
    /**
     * Top pixel of the first visible child relative to the list; it is negative when that row is
     * partly scrolled off.
     */
    protected int mListPositionOffset = 0;
    
    protected android.widget.AdapterView.OnItemClickListener onListClick;
    
    protected View emptyListHeaderView;
    
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
            // Keys match onSaveInstanceState; a missing key gives 0, the top of the list.
            mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
            mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
        }
		
		mLoaderCallbacks = getLoaderCallbacks();
		
	}
	
	/**
	 * Get Loader Call Backs
	 */
	private LoaderManager.LoaderCallbacks<Cursor> getLoaderCallbacks() {
		return new LoaderManager.LoaderCallbacks<Cursor>() {
			
			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				
			}
			
			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
				
			}
			
			@Override
			public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
				return null;
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
        if(mListView != null){
            // Example: if row 12 is first and 30 pixels of it are scrolled off, this stores 12 and
            // the lines below store -30, so setSelectionFromTop(12, -30) later puts the list back
            // at the same spot.
            mListPositionToRemember = mListView.getFirstVisiblePosition();
            // The offset is left unchanged when there is no adapter, the adapter is empty, or no
            // child is laid out yet.
            if(mListView.getAdapter() != null && !mListView.getAdapter().isEmpty()){
            	if (mListView.getChildAt(0) != null) {
            		mListPositionOffset = mListView.getChildAt(0).getTop();
            	}
            }
        }
	}
	

	/**
	 * Refresh -- binds the list contents again with the row layout
	 * given to setRowContentView
	 *
	 * @pre - Requires that setRowContentView is called first
	 */
	
	@Override
	public void refresh() {
        // Nothing is bound until a row layout has been set.
        if (mLayout == -1) {
            ActivityUtility.showDebugMessage(this, "super.bindListViewContents(layout) must be called");
            return;
        }
        bindListViewContents(mLayout);
    }
	
	/**
	 * Set Row Content View -- stores the row layout and binds the list contents
	 * 
	 * @param layout - pass in resource layout id 
	 */
	
	public void setRowContentView(int layout) {
		mLayout = layout;
		// The layout is stored before binding, so a later refresh reuses it.
		bindListViewContents(layout);
	}
	
	/**
	 * Get Row Layout
	 */
	public int getRowLayout() {
		return mLayout;
	}
	
	/**
	 * To be implemented by components
	 * 
	 * @param layout - row layout resource id
	 */
	protected abstract void bindListViewContents(int layout);
	
	/**
	 * Show List View
	 */
	protected void showListView() {
			// These three methods need setupActivity to have run, because they use mListView
			// without a null check.
			mListView.setVisibility(View.VISIBLE);
			TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
	}
	
	/**
	 * Show Text View
	 */
	protected void showEmptyTextView() {
		mListView.setVisibility(View.GONE);
		TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
	}
	
	/**
	 * Show Loading Layout
	 */
	protected void showLoadingLayout() {
		// Hides both views, so neither the list nor the empty text is visible while loading.
		mListView.setVisibility(View.GONE);
		TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
	}
	
	public final void showCursorCount(Cursor cursor, String displayResultString) {
    	// The cursor must not be null; its count only decides which log line is written.
    	if (cursor.getCount() == 0) {
    		Log.i(TAG, "No " + displayResultString + "found in the database");
    	} else {
    		Log.i(TAG, cursor.getCount() + displayResultString + " found");
    	}
    }
	
	@Override
    protected void setupActivity() {
    	// The views are looked up after the superclass setup, so they must exist in the activity's
    	// current content view.
    	super.setupActivity();
       
    	mListView = (ListView) findViewById(R.id.listView);
        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        mEmptyListTextView = (TextView) findViewById(R.id.empty);
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Writes the values last captured in onPause or restored in onCreate; the list itself is
        // not re-read here.
        outState.putInt("activityListLastKnownPosition", mListPositionToRemember);
        outState.putInt("activityListLastKnownPositionPixelOffset", mListPositionOffset);
    }
	
    protected void goToListViewPosition() {
        // Posting defers the selection until the list's queued work, such as layout after a new
        // adapter, has run.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelectionFromTop(mListPositionToRemember, mListPositionOffset);
            }
        });
    }


	protected void setListAdapter(BaseAdapter adapter, String emptyMessage) {
    	
        // The adapter is attached below whether or not it is empty; only the visible view changes.
        // An empty adapter with no message leaves visibility as it was.
        if (adapter.getCount() == 0) {
        	ActivityUtility.showDebugMessage(this, "Nothing found in db");
        	setListHeaderMessage(emptyMessage);
        	mAdapter = adapter;
        }else{
        	ActivityUtility.showDebugMessage(this, adapter.getCount()+" rows found");
        	showListView();
        }
        
        mListView.setAdapter(adapter);
    }
	
	protected void setListHeaderMessage(String emptyMessage){
    	// Header views count as content, so the message shows only when it is non-empty and the
    	// list has no header views.
    	if(!TextUtils.isEmpty(emptyMessage) && mListView.getHeaderViewsCount() <= 0){
    		TextUtility.setText(mEmptyListTextView, emptyMessage);
    		showEmptyTextView();
    	}
	}
	
	/**
	 * Get Item Click Listener
	 */
	public AdapterView.OnItemClickListener getItemClickListener(){
		return onListClick;
	}
	
	/**
	 * A list's header search button (a "rightButton" header that the screen does not handle
	 * itself) opens the search, as the hardware search key does.
	 */
	@Override
	public void onRightMiddleBarButtonClick(Context c, String type) {
		launchSearchView();
	}
	
}
