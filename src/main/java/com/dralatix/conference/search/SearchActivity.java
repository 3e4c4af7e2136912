/*
 * Base screen for list searches that builds the search box, result list and empty-message view
 * from one layout. Each subclass supplies the click listener, the scope-button behavior, the
 * adapters and, optionally, its own text watcher. The default watcher filters mCurrentAdapter on
 * each change and attaches it to the list. mHandler, handed to that adapter, switches between
 * showing the list (what 0) and the empty message (what 1). onCreate calls the subclass hooks only
 * after every view field is assigned, so overrides can use those views.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickaction.QuickAction;
import com.dralatix.utility.TextUtility;

public abstract class SearchActivity extends QMListActivity {

    protected QMCursorAdapter mCurrentAdapter;
    protected TextView mSearchResult;
    protected EditText mSearchEditText;
    protected Button mSearchScopeButton;
    protected ListView mSearchListView;
    /**
     * Scope index whose meaning depends on the subclass's own constants.
     */
    protected int mCurrentState;
    public  QuickAction currentQuickActionBar;
    private AdapterView.OnItemClickListener clickListener;
    protected TextWatcher mSearchBoxTextWatcher;
    protected Handler mHandler;
    protected boolean isCalledForReturn = false;
    private boolean justCreated;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        setupActivity();

        justCreated = true;
        
        mSearchEditText = (EditText)findViewById(R.id.searchEditText);
        mSearchScopeButton = (Button)findViewById(R.id.scopeButton);
        mSearchListView = (ListView)findViewById(R.id.listView);
        mSearchResult = (TextView)findViewById(R.id.empty);
        
        TextUtility.setTextColor(mSearchResult, QMDefaultStyleSheet.getSecondaryColor());
        // The empty message is drawn two size units larger than the default text size.
        TextUtility.setTextSize(mSearchResult, QMDefaultStyleSheet.getDefaultTextSize() + 2);
        
        clickListener = getListItemClickListener();
        mSearchListView.setOnItemClickListener(clickListener);
        
        mSearchListView.clearFocus();
        // Focus goes to the search box and the keyboard is forced visible, so the user can type at
        // once.
        mSearchEditText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        
        //Set the text watcher for the editText (search text box)
        mSearchBoxTextWatcher = getSearchListTextWatcher();
        // The watcher is attached before setupAdapters runs, but it only reacts to later edits, by
        // which time the adapter exists.
        mSearchEditText.addTextChangedListener(mSearchBoxTextWatcher);
        
        //Create a handler to handle when we filter items
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any other message code is ignored.
                switch(msg.what) {
                    // Results available: show the list
                    case 0: {
                        mSearchListView.setVisibility(View.VISIBLE);
                        mSearchResult.setVisibility(View.GONE);
                        break;
                    }
                    // No results: show the empty message
                    case 1: {
                        mSearchListView.setVisibility(View.GONE);
                        mSearchResult.setVisibility(View.VISIBLE);
                        break;
                    }
                    default: {}
                }
               
            }
        };
        setHandler(mHandler);
        
        mSearchScopeButton = (Button) findViewById(R.id.scopeButton);
        
        // Subclass hooks run last, after all views are looked up; subclasses then finish their
        // setup in their own onCreate once super returns.
        setupActionItems();
        setupAdapters();
    }
    
    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
    	
    	return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        // Any change of scroll state, including the start of a drag, hides the keyboard.
		        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		};
    	
    }
    
    @Override
    public void onBackPressed() {
    	finishSearchView();
    }
    
    public void finishSearchView() {
    	finish();
    	// Passing 0 for both animations closes the screen without a transition.
    	overridePendingTransition(0, 0);
    }
    
    @Override
    protected void launchSearchView() {
    }
    
    protected TextWatcher getSearchListTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Empty text detaches the adapter instead of filtering, so no stale results
                    // stay on screen.
                    if (s.length() == 0) {
                        mCurrentAdapter.setHandler(mHandler);
                        mSearchListView.setAdapter(null);
                    } else {
                        mCurrentAdapter.setHandler(mHandler);
                        mCurrentAdapter.getFilter().filter(s);
                        // The adapter is attached only on the first non-empty text, not reset on
                        // every keystroke.
                        if (mSearchListView.getAdapter() != mCurrentAdapter) {
                            mSearchListView.setAdapter(mCurrentAdapter);
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        
    }
    
    protected void setListAdapter(ListAdapter adapter, String emptyMessage) {
    	// With zero rows the empty message is shown; in both cases the adapter is then attached.
    	if(adapter.getCount() == 0){
    		setListHeaderMessage(emptyMessage);
    	}else {
    		showListView();
    	}
    	mListView.setAdapter(adapter);
    }
    
    @Override
	protected void bindListViewContents(int height) {
		
	}
    
    @Override
	protected void onDestroy() {
	    super.onDestroy();
	}
    
    public void setHandler(Handler handler){
        // Replaces the handler reference only; an adapter that already holds the previous handler
        // keeps it until the watcher passes the new one.
        mHandler = handler;
    }
    
    public abstract AdapterView.OnItemClickListener getListItemClickListener();
    public abstract void setupActionItems();
    public abstract void setupAdapters();

}
