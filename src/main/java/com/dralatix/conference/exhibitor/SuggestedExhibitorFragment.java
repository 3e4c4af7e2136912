/*
 * Shows the current user's suggested exhibitors, fetched from a JSON-RPC web service rather than
 * from a local cursor. The host activity must implement ObservableSubject: onAttach keeps it,
 * onCreate registers a Handler under the fragment's tag, and onDestroy unregisters that tag. A
 * refresh runs on every onStart and whenever the host sends message 2, but only while the device
 * is online. The web service callback stores the returned list and posts the rebind to the list
 * view, which then hides the loading bar.
 */
package com.dralatix.conference.exhibitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.SuggestedExhibitorRowHeaderAdapter;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMListFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.GameModule;

import java.util.ArrayList;

public class SuggestedExhibitorFragment extends QMListFragment {

    private ArrayList<?> mExhibitors = null;
    private ObservableSubject mObserverable;
    private String mObserverTag;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // onCreate calls registerObserver on this field, so a host that cannot be cast leaves
            // it null and creation then fails.
            mObserverable = (ObservableSubject)activity;

        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * The bundle must be non-null, since onCreate reads the tag from it.
     */
    public static SuggestedExhibitorFragment newInstance(Context context, Bundle bundle) {
        SuggestedExhibitorFragment f = new SuggestedExhibitorFragment();
        f.mContext = context;
        f.setArguments(bundle);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = R.layout.list_view;
        mRowLayout = R.layout.exhibitor_row;
        mObserverTag = getArguments().getString(QMBundleKeys.FRAGMENT_NAME_TAG);
        // A missing or empty tag falls back to "else", so all untagged fragments share that
        // registration key.
        if(TextUtils.isEmpty(mObserverTag)){
            mObserverTag="else";
        }
        mObserverable.registerObserver(mObserverTag, getFragmentObserverHandler());
        onListClick= getSuggestedExhibitorOnItemClickLister();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        mView.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);

        // Any cursor left open is closed because this list is driven by the web service array, not
        // by a cursor.
        if (mCursor != null){ 
            mCursor.close();
        }

        mListView = (ListView)mView.findViewById(R.id.listView);

        ColorDrawable cd = new ColorDrawable(Color.parseColor("#666666"));
        mListView.setDivider(cd);
        mListView.setDividerHeight(1);
        return mView;
    }



    @Override
    public void onStart() {
        super.onStart();
        try{
            performExhibitorListUpdate();
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void bindListViewContents(int rowLayout) {
        // mExhibitors is still null until the first successful response, and that null is handed
        // to the adapter unchanged.
        SuggestedExhibitorRowHeaderAdapter arrayAdapter = new SuggestedExhibitorRowHeaderAdapter(mContext, rowLayout, R.layout.header_row, mExhibitors, true, Exhibitor.class, mListView);
        mListView.setAdapter(arrayAdapter);
        mView.setBackgroundColor(Color.TRANSPARENT);

        // Only an empty, non-null result shows the placeholder background; a null list keeps the
        // view transparent.
        if(mExhibitors!=null && mExhibitors.size()==0){
            mView.setBackgroundResource(R.drawable.bg_my_schedule);
        }else{
            mView.setBackgroundColor(Color.TRANSPARENT);
        }

        mListView.setOnItemClickListener(onListClick);
        mListView.setLongClickable(true);
        mListView.setSelection(mListPositionToRemember);
    }
    @Override
    protected void styleViews() {
    }



    private AdapterView.OnItemClickListener getSuggestedExhibitorOnItemClickLister() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a tag are headers and are not clickable
                if(view.getTag() == null){
                    // Position indexes mExhibitors directly; the exhibitorId loads the full
                    // record, whose local _id goes to the details screen.
                    Exhibitor ex = (Exhibitor)mExhibitors.get(position);
                    Exhibitor detail = new Exhibitor(ex.getString("exhibitorId"));
                    Bundle bundle = new Bundle();
                    bundle.putLong("ID", detail.getLong("_id") );
                    launchDetailsActivity(bundle, "ExhibitorDetails");
                }

            }
        };
    }

    @Override
    protected void goToListViewPosition(){
        // Posting defers the scroll until the list has been laid out with its current adapter.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelectionFromTop(mListPositionToRemember, mListPositionOffset);
            }
        });
    }

    /*
     * Create a handler to receive messages from the observed activity
     * that trigger a refresh of the suggested exhibitors.
     */
    private Handler getFragmentObserverHandler() {
        // The Handler binds to the looper of the thread that calls onCreate, so host messages are
        // handled on that thread.
        return new Handler(){
            @Override
            public void handleMessage(final Message msg){
                switch (msg.what) {
                // Code 2 from the host means the suggestions should be fetched again.
                case 2:
                    performExhibitorListUpdate();
                    break;
                default:
                    super.handleMessage(msg);
                }
            }
        };
    }




    @Override
    public void onDestroy() {
        // Uses the same tag as onCreate, so the host stops sending messages to this fragment's
        // handler.
        mObserverable.unRegisterObserver(mObserverTag);
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }

    public void performExhibitorListUpdate(){
        // When offline nothing is requested and the list keeps its previous contents.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            getMySuggestedExhibitorFromWebservice();
        }
    }


    /**
     * /////////  WEBSERVICE CALLS //////////////////
     */

    /**
     * This method will begin the webservice call for the MySuggestedExhibitorModule
     * to get the current users suggested exhibitors
     */
    protected void getMySuggestedExhibitorFromWebservice() {
        // The failure path hides this bar; the success path hides it after the posted rebind,
        // which is skipped if the fragment has lost its activity.
        setLoadingProgressBarVisible(true);
        JSONRPCWebService ws = new JSONRPCWebService(getMySuggestedExhibitorWebserviceCallback());
        GameModule.getMySuggestedExhibitor(ws);
    }

    /**
     * Web Service callback after MySuggestedExhibitorModule to get and sync suggested exhibitors
     * @return - @see{WebServiceCallback}
     */
    private WebServiceCallback getMySuggestedExhibitorWebserviceCallback(){
        return new WebServiceCallback() {

            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle data) {
                mExhibitors = lists;

                // The list is stored even when the fragment is detached, but the bind is posted
                // only while an activity is attached, and post runs it on the UI thread.
                if (getActivity() != null) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            bindListViewContents(mRowLayout);
                            setLoadingProgressBarVisible(false);
                        }
                    });
                }


            }

            @Override
            public void webServiceFail(String error, Bundle data) {
                // On failure, mExhibitors and the adapter are left unchanged.
                setLoadingProgressBarVisible(false);
            }
        };
    }


}
