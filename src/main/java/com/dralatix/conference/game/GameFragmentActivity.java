/*
 * Builds a tabbed screen whose pages come from a fixed list of three fragments: an instructions
 * web page, suggested exhibitors and a leaderboard web page. A ViewPager is bound to fixed tabs
 * whose count and titles come from qComponent.tabs. The title bar's right button opens a QR
 * scanner. A scan that parses as an exhibitor with an id is sent as a check-in through GameModule.
 * The reply is shown on the UI thread and then the observers held in mObservable are notified.
 */
package com.dralatix.conference.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.SuggestedExhibitorFragment;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.generic.pattern.observer.ObserverableSubjectImpl;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.GameModule;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.TabsAdapter;
import com.viewpagerindicator.swipey.ViewPagerTabButton;
import com.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

/**
 * 
 * This class implements the QMFragmentActivity
 * to display TabActivity that contains three tabs.
 * 
 */
public class GameFragmentActivity extends QMFragmentActivity implements ObservableSubject {

    protected ViewPager mViewPager;
    /**
     * Takes its page count from qComponent.tabs but its pages from mListOfFragment, so the two
     * must line up position by position.
     */
    protected MyAdapter mPagerAdapter;
    public static final int CONGRADULATION_MESSAGE = 25;
    public static final String GET_LEADERBOARD_HTML = "Html";

    private FixedTabsView mFixedTabs;
    private TabsAdapter mFixedTabsAdapter;
    /**
     * When a handler built by getFragmentObserverHandler receives this message, it calls
     * setLoadingProgressBarVisible.
     */
    public static final int OBSERVER_HANDLER_REFRESH_MESSAGE = 2;    
    protected ObserverableSubjectImpl mObservable;
    /**
     * Request code passed to startActivityForResult when the scanner is launched.
     */
    protected static final int ACTIVITY_CODE_QR_CODE_SCANNER = 22;
    /**
     * The order of this list is the page order: a tab at position n shows the fragment at index n.
     */
    private ArrayList<QMFragment> mListOfFragment = new ArrayList<QMFragment>();
    /**
     * Set from the scanned exhibitor just before the check-in request and read later in the
     * success callback; a second scan made before that reply arrives replaces it.
     */
    private String exhibitorCompany = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before setupActivity looks up the pager and tab views, and
        // bindContents needs those views to exist.
        setContentView(R.layout.tabs_fixed_pager);
        setupActivity();
        styleViews();
        bindContents();

        rightMiddleBarButton.setOnClickListener(setQRCodeClickListener);

    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Attaches the scanner listener again when the activity restarts, as onCreate does on
    	// first start.
    	rightMiddleBarButton.setOnClickListener(setQRCodeClickListener);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
        // Created here, so registerObserver, unRegisterObserver and notifyObservers may only be
        // called after setupActivity has run.
        mObservable = new ObserverableSubjectImpl();
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        String gameInstruction = Literal.getLiteralStringByKey("gameInstructionsRulesHTML");
        // The instructions page is filled with HTML taken from the literal stored under the key
        // "gameInstructionsRulesHTML".
        Bundle InstructionBundle = QMWebActivity.setBundleForQMWebActivity(false, false, false, false, "", null, gameInstruction);
        QMWebFragment InstructionsFragment = QMWebFragment.newInstance(this, InstructionBundle);

        Bundle bundleForSuggestedExhibitor = new Bundle();
        bundleForSuggestedExhibitor.putString(QMBundleKeys.FRAGMENT_NAME_TAG, "SuggestedExhibitor");
        SuggestedExhibitorFragment qSuggestedExhibitorFragment = SuggestedExhibitorFragment.newInstance(this, bundleForSuggestedExhibitor);

        // The leaderboard page is given the constant GET_LEADERBOARD_HTML in the same bundle slot
        // where the instructions page gets its HTML.
        Bundle leaderBoardBundle = QMWebActivity.setBundleForQMWebActivity(false, false, false, false, "", null, GET_LEADERBOARD_HTML);
        QMWebFragment leaderBoardFragment = QMWebFragment.newInstance(this, leaderBoardBundle);
        loadingProgressBar.setVisibility(View.VISIBLE);

        // Added in tab order, so position 0 shows instructions, 1 shows suggested exhibitors and 2
        // shows the leaderboard.
        mListOfFragment.add(InstructionsFragment);
        mListOfFragment.add(qSuggestedExhibitorFragment);
        mListOfFragment.add(leaderBoardFragment);

        mPagerAdapter = new MyAdapter(getSupportFragmentManager(), qComponent);
        mViewPager.setAdapter(mPagerAdapter);

        mFixedTabsAdapter = new FixedTabsAdapter(this);
        mFixedTabs.setAdapter(mFixedTabsAdapter);
        // Links the tab strip to the pager so it can follow page changes; the pager must already
        // have its adapter.
        mFixedTabs.setViewPager(mViewPager);

    }

    private class FixedTabsAdapter implements TabsAdapter {

        private Activity mContext;

        public FixedTabsAdapter(Activity ctx) {
            mContext = ctx;
        }

        @Override
        public View getView(int position) {
            // The tab label at a position comes from the qComponent tab at the same index as the
            // page it selects.
            final QMTab qTab = qComponent.tabs.get(position);
            // Inflated with no parent, so each call returns a new, unattached button.
            final ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_fixed, null);
            tab.setText(qTab.title);
            return tab;
        }
    }
    
    protected View.OnClickListener setQRCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(GameFragmentActivity.this, CaptureActivity.class);
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            // The scan comes back through onActivityResult, which reads the decoded text from the
            // "SCAN_RESULT" extra.
            startActivityForResult(intent, ACTIVITY_CODE_QR_CODE_SCANNER);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case ACTIVITY_CODE_QR_CODE_SCANNER:
                String qrcode = data.getStringExtra("SCAN_RESULT");
                ActivityUtility.showShortToastMessage(this, "not here");
                break;
            case RESULT_OK:
                if (resultCode == Activity.RESULT_OK) {
                    // The raw scanned text is parsed into an Exhibitor record, and that same text
                    // is the payload sent to the check-in service.
                    String invitationDecodedData = data.getStringExtra("SCAN_RESULT");
                    if (invitationDecodedData != null) {
                        Exhibitor qExhibitor = null;
                        try {
                            qExhibitor = new Exhibitor(invitationDecodedData);
                            // Only a record with a non-empty "_id" is sent; without one, the user
                            // is told the code is not in the database and no request is made.
                            if (!TextUtils.isEmpty(qExhibitor.getString("_id"))) {
                            	exhibitorCompany = qExhibitor.getString("company");
                                WebService ws = new JSONRPCWebService(getExhibitorCheckinWebserviceCallback());
                                GameModule.submitExhibitorCheckIn(ws, User.getUserAuthenticationToken(), invitationDecodedData);
                            } else {
                                ActivityUtility.showShortToastMessage(this, "Error! This QR Code is not in our database.");
                            }
                            // Runs after either branch, so the parsed record is released whether
                            // or not a request was sent.
                            qExhibitor.invalidate();
                        } catch (Exception e) {

                        }
                    }
                }
                break;

        }
    }
    
    private WebServiceCallback getExhibitorCheckinWebserviceCallback() {
    	return new WebServiceCallback() {
    		
    		@Override
    		public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
    			// Read before switching threads so the Runnable captures only the string and not
    			// the bundle.
    			final String message = bundle.getString("gameResponseText");
    			// The callback can arrive off the main thread, and toasts and dialogs must be
    			// created on the UI thread.
    			GameFragmentActivity.this.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					ActivityUtility.showShortToastMessage(GameFragmentActivity.this, "Success!  You have checked in to Exhibitor: " + exhibitorCompany + ".");
    					
    					// The dialog appears only when the reply has non-empty text. It cannot be
    					// cancelled, so only the OK button closes it.
    					if (message != null && !TextUtils.isEmpty(message)) {
    						AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(GameFragmentActivity.this);
    						builder.setMessage(message).setCancelable(false).setPositiveButton("OK",
    								new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int id) {
    								dialog.dismiss();
    							}
    						});
    						AlertDialog alert = builder.create();
    						alert.show();
    					}
    					// Runs after the toast and any dialog, so registered observers are told
    					// about the check-in even when the reply had no text.
    					notifyObservers();
    				}
    			});
    		}

    		@Override
    		public void webServiceFail(final String errorMessage, Bundle bundle) {
    			GameFragmentActivity.this.runOnUiThread(new Runnable() {
    				
    				@Override
    				public void run() {
    					// The service's error text is shown as given, with no added wording.
    					ActivityUtility.showShortToastMessage(GameFragmentActivity.this, errorMessage);
    				}
    			});
    		}
    	};
    }

    //----------------Fragment observer is used when web is loading and to refresh the activity----------------------- 

    private Handler getFragmentObserverHandler() {
        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case OBSERVER_HANDLER_REFRESH_MESSAGE:
                        setLoadingProgressBarVisible();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    @Override
    public void registerObserver(Object key, Handler handler) {
        // Delegates to mObservable, whose handlers receive the notification that notifyObservers
        // sends after a successful check-in.
        mObservable.registerObserver(key, handler);
    }

    @Override
    public void unRegisterObserver(Object key) {
        mObservable.unRegisterObserver(key);
    }

    @Override
    public void notifyObservers() {
        mObservable.notifyObservers();
    }

    private class MyAdapter extends FragmentPagerAdapter {

        private QMComponent qComponent;

        public MyAdapter(FragmentManager fm, QMComponent qComponent) {
            super(fm);
            this.qComponent = qComponent;
        }

        @Override
        public int getCount() {
            // If there are more tabs than fragments in mListOfFragment, getItem throws
            // IndexOutOfBoundsException for the extra positions.
            return qComponent.tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mListOfFragment.get(position);
        }
    }
}
