/*
 * Fragment counterpart of the list screen. onCreateView inflates mLayout from QMFragment, tints
 * the host activity's header bar, hides the fragment's own header bar and finds the list and
 * empty-text views. The scroll position is captured only when state is saved, restored in
 * onCreate, and reapplied by goToListViewPosition. setRowContentView stores the row layout that
 * refresh reuses, and setListAdapter chooses between the list and the empty message.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.TextUtility;

public abstract class QMListFragment extends QMFragment {
	
	private static final String TAG = QMListFragment.class.getSimpleName();
	
	protected ListView mListView;
	protected TextView mEmptyListTextView;
	
	/**
	 * Row layout handed to bindListViewContents; it starts at 0 and is set by setRowContentView.
	 */
	protected int mRowLayout;
	
	protected Cursor mCursor;
    
    protected int mListPositionToRemember = 0;
    
    protected int mListPositionOffset = 0;
    
    protected android.widget.AdapterView.OnItemClickListener onListClick;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
            // Keys match onSaveInstanceState; 0 is used when a key is missing.
            mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
            mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
        }
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		reportAnalytics();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    if(mListView != null){
	        // The position is read at save time. When there is no list view the keys are not
	        // written, and a recreated fragment starts at the top.
	        setListPositions();
	        
	        outState.putInt("activityListLastKnownPosition", mListPositionToRemember);
	        outState.putInt("activityListLastKnownPositionPixelOffset", mListPositionOffset);
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(mLayout, container, false);

		View headerBarLayout = view.findViewById(R.id.headerBarLayout);
		// Looks in the host activity rather than the fragment's own view, so it relies on
		// getActivity being non-null, as it is while the fragment is attached.
		RelativeLayout header = (RelativeLayout)getActivity().findViewById(R.id.headerBarLayout);
		if(header!=null){
			header.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
		}
		
		mListView = (ListView) view.findViewById(R.id.listView);
		mEmptyListTextView = (TextView) view.findViewById(R.id.empty);

		if (headerBarLayout != null) {
			// Only the host's tinted header stays visible; the copy inside the fragment layout is
			// hidden.
			headerBarLayout.setVisibility(View.GONE);
		}

		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
    
    protected void setListPositions(){
        if(mListView != null){
            mListPositionToRemember = mListView.getFirstVisiblePosition();
            // The offset is left unchanged with no adapter, an empty adapter or no laid-out child.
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
	
	public void refresh() {
        // A row layout of -1 skips the rebind; any other value is passed to bindListViewContents.
        if (mRowLayout != -1) {
        	bindListViewContents(mRowLayout);
        }
    }
	
	/**
	 * Set Row Content View -- stores the row layout and binds the list contents
	 * 
	 * @param layout - pass in resource layout id 
	 */
	
	public void setRowContentView(int layout) {
		mRowLayout = layout;
    	bindListViewContents(mRowLayout);
    }
	
	/**
	 * Get Row Layout
	 */
	public int getRowLayout(){
		return mRowLayout;
	}
	
	/**
	 * To be implemented by components
	 * 
	 * @param layout - row layout resource id
	 */
	protected abstract void bindListViewContents(int layout);
	
    protected void goToListViewPosition() {
        // Posting defers the call until the list's pending work, such as layout after a new
        // adapter, has run.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelectionFromTop(mListPositionToRemember, mListPositionOffset);
            }
        });
    }
    
    protected void goToListViewById(long id) {
 
    }

	/**
	 * Show List View
	 */
	protected void showListView() {
		// These three methods need onCreateView to have found mListView, which they use without a
		// null check.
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
		mListView.setVisibility(View.GONE);
		TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
	}
	
	protected void setListAdapter(ListAdapter adapter, String emptyMessage) {
    	
        // The adapter is attached whether or not it is empty; an empty one with no message leaves
        // visibility as it was.
        if (adapter.getCount() == 0) {
        	setListHeaderMessage(emptyMessage);
        }else{
        	showListView();
        }
        
        mListView.setAdapter(adapter);
    }
	
	protected void setListHeaderMessage(String emptyMessage){
    	// Header views count as content, so the empty message shows only when there are none and
    	// the message is non-empty.
    	if(!TextUtils.isEmpty(emptyMessage) && mListView.getHeaderViewsCount() <= 0){
    		TextUtility.setText(mEmptyListTextView, emptyMessage);
    		showEmptyTextView();
    	}
	}
	
}
