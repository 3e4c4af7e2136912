/*
 * Shows one pager page: the list of events for a single date, optionally narrowed to one track.
 * newInstance packs the date, component type and track into the arguments, and onCreate reads them
 * back and looks up the detail component. onCreateView sets the background and starts loader 0,
 * whose callbacks run an events-by-date query and put the resulting cursor into the row adapter.
 * Clicking a row stores its position and asks the host EventsPagerParentActivity to open
 * "EventDetails" with the row id. onResume then scrolls back to that stored position.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.generic.loader.ActiveRecordCursorLoader;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.Event;

public class EventPagerFragment extends QMFragment {

		private String mEventDateArg;
		private String mEventTrackName;
		private EventRowCursorAdapter mEventAdapter;
		private Cursor mCursor;
		private int mListPositionToRemember = 0;
		private QMComponent qComponent;
	    private ListView mListView;
	    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks;
		
		/**
		 * The track is stored only when it is non-empty, so for an absent track onCreate reads
		 * null, not an empty string.
		 */
		public static EventPagerFragment newInstance(String qComponentType, String eventDate, String trackName) {
			EventPagerFragment fragment = new EventPagerFragment();
	        Bundle args = new Bundle();
	        args.putString("componentArgument", eventDate);
	        args.putString("com.dralatix.applicationstart.componentIndex", qComponentType);
	        if(!TextUtils.isEmpty(trackName)){
	        	args.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, trackName);
	        }
	        fragment.setArguments(args);
	        return fragment;
	    }
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // When there are no arguments, date and track fall back to "" and the component to
	        // null. onCreateView reads qComponent.background, so the fragment must be built with
	        // arguments, as newInstance does.
	        this.mEventDateArg = (getArguments() != null) ? getArguments().getString("componentArgument") : "";
	        this.mEventTrackName = (getArguments() != null) ? getArguments().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID) : "";
	        // newInstance never stores EVENT_TAB_INDEX, so fragments built there start at position
	        // 0.
	        this.mListPositionToRemember = (getArguments() != null) ? getArguments().getInt(QMBundleKeys.EVENT_TAB_INDEX) : 0;
	        // The component type string is the key into Globals.detailComponents, and the result
	        // is cast to QMDetailComponent.
	        this.qComponent = (getArguments() != null) ? (QMDetailComponent)Globals.detailComponents.get( getArguments().getString("com.dralatix.applicationstart.componentIndex") ) : null;
	        
	        // The callbacks are built once here. onCreateView rebuilds them only if they are still
	        // null.
	        mLoaderCallbacks = getLoaderCallbacks();
	    }
	    
	   @Override
	    public void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 outState.putString("componentArgument", this.mEventDateArg);
		 outState.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, this.mEventTrackName);
		 outState.putInt(QMBundleKeys.EVENT_TAB_INDEX, this.mListPositionToRemember);
	   }
	   
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    		
	    	View view = inflater.inflate(R.layout.list_view, container, false);
	    	
	    	((ViewGroup) view.findViewById(R.id.headerBarLayout)).setVisibility(View.GONE);
	    	
	    	//Set the background, or set to default white
			int bgResource = getResources().getIdentifier(qComponent.background, "drawable", getActivity().getPackageName());
			if (bgResource == 0){
				//Set to white
				view.setBackgroundColor(Color.WHITE);
			}else{
				view.setBackgroundResource(bgResource);
			}
	    	
	    	
	    	
	    	
	    	this.mListView = (ListView) view.findViewById(R.id.listView);
	    	if(mCursor != null){
	    		mCursor.close();
	    	}
	    
	    	
	    	
	    	if(mLoaderCallbacks == null){
	    		mLoaderCallbacks = getLoaderCallbacks();
	    	}
	    	
	    	// Loader id 0 is reused by the LoaderManager when the view is recreated, so an
	    	// existing loader hands back its last cursor instead of being created again.
	    	getLoaderManager().initLoader(0, null, mLoaderCallbacks);


	    	mListView.setOnItemClickListener(onListClick);
	    	return view;
	    }
	    
		private LoaderManager.LoaderCallbacks<Cursor> getLoaderCallbacks() {

			return new LoaderManager.LoaderCallbacks<Cursor>() {
				@Override
				public Loader<Cursor> onCreateLoader(int id, Bundle args) {
					// The loader queries events by date, passing this page's date and track. The
					// track can be null when the page is not filtered.
					return new ActiveRecordCursorLoader(getActivity(), null, Event.class, ActiveRecordQueryType.QUERY_TYPES.EVENTS_GET_EVENTS_BY_DATE,mEventDateArg,mEventTrackName);
				}

				@Override
				public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
					Cursor cursor = data;
					// The adapter is created on the first result and reused afterwards with the
					// new cursor swapped in. setAdapter runs every time because mListView may
					// belong to a newer view than the one the adapter was first attached to.
					if(mEventAdapter != null){
						mEventAdapter.changeCursor(cursor);
					} else {
						mEventAdapter = new EventRowCursorAdapter(getActivity(), cursor, R.layout.events_row);
					}
					mListView.setAdapter(mEventAdapter);

				}

				@Override
				public void onLoaderReset(Loader<Cursor> loader) {
					// On reset the adapter gets a null cursor so it stops reading the loader's
					// cursor.
					mEventAdapter.changeCursor(null);

				}
			};
		}
		
		
		
		/**
		 * If fragment status changes and comes back, return to the remembered position on the list view
		 */
		@Override
		public void onResume() {
			super.onResume();
			// post queues the scroll until the list has been laid out, so coming back from a
			// detail screen scrolls to the row that was clicked.
			mListView.post(new Runnable() {
			    @Override
			    public void run() {
			    	mListView.smoothScrollToPosition(mListPositionToRemember);
			    }
			});
			
		}
	    
	  
	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	    }
	    
	    @Override
	    public void onDestroy() {
	    	// mCursor is closed if it is set, before the fragment is destroyed.
	    	if(mCursor != null){
	    		mCursor.close();
	    	}
	        super.onDestroy();
	    }
		
		private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Log.i("FragmentList", "Item clicked: " + id);
				Bundle bundle = new Bundle();
				
				// The position is kept for onResume's scroll and for onSaveInstanceState.
				mListPositionToRemember = position;
				// id is the adapter's row id for the clicked item, passed to the detail screen
				// under "ID".
				bundle.putLong("ID", id);

				// The cast requires the host activity to be an EventsPagerParentActivity or a
				// subclass of it.
				String detailComponentKey = "EventDetails";
				((EventsPagerParentActivity) getActivity()).launchDetailsActivity(bundle, detailComponentKey);
			}
		};

		@Override
		protected void styleViews() {

		}

	}
