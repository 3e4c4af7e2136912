/*
 * Shows one conference event as a tab host: it reads the event id from the launching intent, loads
 * the Event record, fills a header with title, date, time and location, and builds one
 * child-activity tab per configured tab entry. Tabs whose model returns no rows for this event are
 * hidden. The top bar buttons drive My Schedule add and remove, through either a local store or a
 * web service, plus adding to the device calendar, My Notes, Q&A, and a landmark map choice.
 * Dialogs, a drop-down popup and a login-for-result round trip share mEvent, typeActionBar and the
 * popup state.
 */
package com.dralatix.conference.event.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MySchedulesModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ParentTabDetailsActivity extends QMTabActivity implements TabHost.OnTabChangeListener, View.OnTouchListener {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog. Each value must be distinct
     * from the others and from any id the base class handles, because unknown ids fall through to
     * super.onCreateDialog.
     */
    protected static final int DIALOG_ADD_TO_MY_SCHEDULE = 233;
    protected static final int DIALOG_REMOVE_FROM_MY_SCHEDULE = 234;
    protected static final int DIALOG_LOGIN_ALERT_SCHEDULE = 235;
    protected static final int DIALOG_LOGIN_ALERT_MY_NOTE = 239;
    protected static final int DIALOG_LOGIN_ALERT_Q_AND_A = 240;

    protected static final int DIALOG_LANDMARK_MAP_CHOICE = 241;

    /**
     * Loaded in onCreate from the intent's "ID" extra. Almost every other method reads it, and
     * onDestroy invalidates it.
     */
    protected Event mEvent;

    protected TextView mTitleTextView;
    protected TextView mTimeTextView;
    protected TextView mTimeLabelTextView;
    protected TextView mDateTextView;
    protected TextView mDateLabelTextView;
    protected TextView mLocationLabelTextView;
    protected TextView mLocationTextView;

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    private Button mAddToMyScheduleButton;
    private Button mAddToCalendarButton;

    /**
     * Drop-down holding the My Schedule and device-calendar buttons, anchored under
     * rightMiddleBarButton. It is dismissed on tab change, on touch of the tab host, on pause and
     * after either action.
     */
    private PopupWindow mPopWin;
    /**
     * Holds the name of one Event.TYPE_ACTION_BAR_EVENT constant and decides what the right bar
     * button does. The code compares it with NONE, BOTH, ADD_TO_MY_DEVICE_CALENDAR and
     * ADD_TO_MY_SCHEDULE.
     */
    private String typeActionBar;

    private static final String TAG = "Event_ParentTabDetailsActivity";

    /**
     * Lazily filled by getLandmarksForThisEvent. Null means not yet looked up, and an empty list
     * means looked up with no result.
     */
    private ArrayList<Landmark> mListOfLandmarks;
    /**
     * Keyed by the landmark's "mapId" value, keeping only the first landmark seen for each map. It
     * is filled once by the map-it listener and read by the map-choice dialog.
     */
    private Map<String, Landmark> mMapOfLandmarksByMapName = new HashMap<String, Landmark>();

    public ParentTabDetailsActivity(){
        // Gives typeActionBar a defined value before onCreate replaces it with the component
        // argument, so comparisons never see null.
        typeActionBar = Event.TYPE_ACTION_BAR_EVENT.NONE.name();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // The launching intent must carry a long "ID" extra. Without extras, getExtras() returns
        // null and this line throws.
        long _id = getIntent().getExtras().getLong("ID");
        mEvent = new Event(_id);
        // Falls back to NONE when the component has no "TypeActionBar" argument. onResume then
        // offers the popup only if My Schedule is supported.
        typeActionBar = qComponent.getArgument("TypeActionBar", Event.TYPE_ACTION_BAR_EVENT.NONE.name());
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // Tab host and widget are cached here because setTabs and hideTab add tabs to them and
        // hide tab children later.
        mTabHost = super.getTabHost();
        mTabWidget = super.getTabWidget();
        mTitleTextView = (TextView) findViewById(R.id.eventDetailsTitle);
        mDateTextView = (TextView) findViewById(R.id.eventDetailsDate);
        mDateLabelTextView = (TextView) findViewById(R.id.eventDetailsDateLabel);
        mTimeTextView = (TextView) findViewById(R.id.eventDetailsTime);
        mTimeLabelTextView = (TextView) findViewById(R.id.eventDetailsTimeLabel);
        mLocationLabelTextView = (TextView) findViewById(R.id.eventDetailsLocationLabel);
        mLocationTextView = (TextView) findViewById(R.id.eventDetailsLocation);

        // The popup content is inflated once and reused. Its two buttons get their click listeners
        // each time the popup opens, since their role depends on current schedule state.
        mPopWin = new PopupWindow(this);
        mPopWin.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup contentView = (ViewGroup) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.event_details_add_to_calendar_options, null);
        mPopWin.setContentView(contentView);
        mAddToMyScheduleButton = (Button) contentView.findViewById(R.id.my_schedule_button);
        mAddToCalendarButton = (Button) contentView.findViewById(R.id.calendar_button);

        // Any touch on the tab host closes the popup; onTouch returns false, so the touch still
        // reaches the tabs.
        mTabHost.setOnTouchListener(this);

        // The left bar button opens Q&A and is shown only for events whose "allowSessionQA" flag
        // is set. onResume repeats this check.
        if(mEvent.getBoolean("allowSessionQA")){
            leftMiddleBarButton.setVisibility(View.VISIBLE);
        } else {
            leftMiddleBarButton.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the shared stylesheet colour to all header views. The title gets the default size
     * plus 2 and bold, and the rest use the default size in normal style.
     */
    protected void styleViews() {
        mTitleTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mTimeTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mTimeLabelTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mDateTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mDateLabelTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mLocationLabelTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mLocationTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());

        TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize()+2);
        TextUtility.setTextSize(mTimeTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(mTimeLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(mDateTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(mDateLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(mLocationLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(mLocationTextView, QMDefaultStyleSheet.getDefaultTextSize());

        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTimeLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mDateTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mDateLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mLocationLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mLocationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    protected void bindContents() {
        // "h:mm a" gives 12-hour times such as "9:05 AM", so the time line reads like "9:05 AM -
        // 10:30 AM".
        String startTimeString = DateTimeExtensions.formatTime(mEvent.getLong("startTime"), "h:mm a");
        String endTimeString = DateTimeExtensions.formatTime(mEvent.getLong("endTime"), "h:mm a");

        TextUtility.setText(mTitleTextView, mEvent.getString("title"));
        TextUtility.setText(mDateTextView, DateTimeExtensions.formatTime(mEvent.getLong("startTime"), "EEEE, MMM d, yyyy"));
        TextUtility.setText(mTimeTextView, startTimeString + " - " + endTimeString);
        // The location line comes from Event.getEventLocationWithVenue rather than the raw
        // "location" field.
        TextUtility.setText(mLocationTextView, Event.getEventLocationWithVenue(mEvent));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Configures the right bar button on each resume so that schedule changes made elsewhere
        // are reflected. The block runs if the button is still visible or My Schedule is supported
        // at all.
        if (rightMiddleBarButton.getVisibility() != View.GONE || MySchedule.isMyScheduleSupportedInApp()) {

            // BOTH, or NONE with My Schedule supported, opens the popup offering both actions.
            // ADD_TO_MY_DEVICE_CALENDAR goes straight to the device calendar. ADD_TO_MY_SCHEDULE
            // turns the button into a direct add or remove toggle, and any other value hides it.
            if (typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.BOTH.name()) ||
                    (typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.NONE.name()) && MySchedule.isMyScheduleSupportedInApp())){
                rightMiddleBarButton.setOnClickListener(getAddToCalendarOnClickListener());
            } else if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_DEVICE_CALENDAR.name())){
                rightMiddleBarButton.setOnClickListener(addToCalendarOnClickListener);
            } else if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())){
                // Example: with typeActionBar "ADD_TO_MY_SCHEDULE" and the event already in the
                // schedule, the button shows the remove drawable and text and wires the remove
                // listener.
                if(eventIsInMySchedule()){
                    rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
                    rightMiddleBarButton.setText(R.string.button_remove);
                    rightMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
                } else {
                    rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
                    rightMiddleBarButton.setText(R.string.button_add);
                    rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
                }
            }else{
                rightMiddleBarButton.setVisibility(View.GONE);
            }
        }
        // A read-only My Schedule setting hides the right button whatever was chosen above, so
        // this check must stay after that block.
        if(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION.equals(MySchedule.MYSCHEDULE_TYPE.readOnly)){
            rightMiddleBarButton.setVisibility(View.GONE);
        }
        // The centre button opens My Notes and is hidden when that component is disabled.
        if(!MyNote.isComponentEnabled()) {
            centerMiddleBarButton.setVisibility(View.GONE);
        }

        if (mEvent.getBoolean("allowSessionQA")) {
            leftMiddleBarButton.setVisibility(View.VISIBLE);
        } else {
            leftMiddleBarButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the lookup below yields at least one landmark; the first call also fills the
     * cache as a side effect.
     */
    private boolean hasLandmarksAssociatedWithEvent() {
        ArrayList<Landmark> listOfLandmarks = getLandmarksForThisEvent();
        if (listOfLandmarks != null && !listOfLandmarks.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Looks up landmarks linked to this event's row in the Events table first. If none are found
     * and the event has a non-empty "location", it falls back to landmarks of events with similar
     * locations; otherwise it stores an empty list. Whatever result comes back is cached in
     * mListOfLandmarks, including an empty one, so later calls never query again.
     */
    private ArrayList<Landmark> getLandmarksForThisEvent() {
        if (mListOfLandmarks == null) {
            Cursor cursor = Landmark.getLandmarkByTableAndId(Database.TABLES_INFO.TABLES.Events.toString(), mEvent.getObjectId());
            mListOfLandmarks = Landmark.getLandmarks(cursor);
            if(!mListOfLandmarks.isEmpty()) {
                return mListOfLandmarks;
            } else {
                // The first cursor is closed before the variable is reused for the location-based
                // query.
                cursor.close();
                String location = mEvent.getString("location");
                if (!TextUtils.isEmpty(location)) {
                    cursor = Landmark.getLandmarksOfEventsWithSimilarLocations(location);
                    mListOfLandmarks = Landmark.getLandmarks(cursor);
                    return mListOfLandmarks;
                } else {
                    mListOfLandmarks = new ArrayList<Landmark>();
                    return mListOfLandmarks;
                }

            }
        } else {
            return mListOfLandmarks;

        }
    }

    /**
     * Builds the map button handler. With one distinct map it opens the interactive map for that
     * landmark directly, and with several it asks the user to pick a map first.
     */
    private View.OnClickListener getMapItButtonOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasLandmarksAssociatedWithEvent() && !mListOfLandmarks.isEmpty()) {
                    // The name map is built only on the first click with landmarks. Later clicks
                    // reuse it, which is consistent because mListOfLandmarks is itself cached.
                    if (mMapOfLandmarksByMapName.isEmpty()) {
                        for (Landmark qLandmark : mListOfLandmarks) {
                            String mapName = qLandmark.getString("mapId");
                            if (!mMapOfLandmarksByMapName.containsKey(mapName)) {
                                mMapOfLandmarksByMapName.put(mapName, qLandmark);
                            }
                        }
                    }
                    // Example: landmarks on maps "A", "A" and "B" give two keys, so the choice
                    // dialog is shown. Landmarks all on map "A" give one key, and the first
                    // landmark in the list is opened.
                    if (mMapOfLandmarksByMapName.size() == 1) {
                        Landmark qLandmark = mListOfLandmarks.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putLong("ID", qLandmark.getId());
                        launchDetailsActivity(bundle, "InteractiveMapDetails");
                    } else {
                        showDialog(DIALOG_LANDMARK_MAP_CHOICE);
                    }

                }
            }
        };
    }

    /**
     * Toggles the popup. When it opens, both popup buttons are rewired according to whether the
     * event is currently in My Schedule. Opening also restores the right bar button's visibility
     * and hides the progress bar through the setPopupButton methods.
     */
    private View.OnClickListener getAddToCalendarOnClickListener(){
        View.OnClickListener onClick = new View.OnClickListener() {

            public void onClick(View v) {
                if (mPopWin.isShowing()) {
                    mPopWin.dismiss();
                } else {
                    mPopWin.showAsDropDown(rightMiddleBarButton);

                    if(eventIsInMySchedule()){
                        setPopupButtonToRemoveFromMySchedule();
                    }else{
                        setPopupButtonToAddToMySchedule();
                    }
                    setPopupButtonToAddToCalendar();
                }
            }
        };
        return onClick;
    }

    @Override
    protected void setTabs() {
        // Builds one tab per qComponent tab entry, using tags "tag0", "tag1" and so on.
        // getAnalyticsParams later uses these tags to find the selected child activity.
        int size = this.qComponent.tabs.size();

        for (int i = 0; i < size; i++) {

            QMTab aTab = qComponent.tabs.get(i);
            TabHost.TabSpec aSpec = mTabHost.newTabSpec("tag" + i);
            // getIdentifier returns 0 when no drawable matches the tab's icon name.
            int drawable = getResources().getIdentifier(aTab.icon, "drawable", this.getPackageName());

            try {

                aSpec.setIndicator(buildIndicator(aTab.title, drawable));

            } catch (Resources.NotFoundException e) {

                // If building the indicator with the looked-up drawable fails with a missing
                // resource, the indicator is rebuilt with 0 so the tab still gets its title.
                aSpec.setIndicator(buildIndicator(aTab.title, 0));
            }

            Class<?> classToLoad;
            try {

                // The tab argument must be a fully qualified activity class name. If the class
                // can't be loaded, the tab is logged and never added.
                classToLoad = Class.forName(aTab.argument.trim());
                Intent intent = new Intent(this, classToLoad);
                Bundle b = new Bundle();
                // Each child activity receives the component index and this event's "_id", so it
                // can load the same event on its own.
                b.putInt("component_index", this.getComponentIndex());
                b.putLong("ID", mEvent.getLong("_id"));
                intent.putExtras(b);
                aSpec.setContent(intent);
                mTabHost.addTab(aSpec);

            } catch (ClassNotFoundException e) {

                Log.d(TAG, "ClassNotFoundException - " + aTab.argument + "Failed to load class from xml");
            }
        }
        // The listener is set after all tabs are added. hideTab runs last because it hides tab
        // widget children that must already exist.
        mTabHost.setOnTabChangedListener(this);
        hideTab();
    }

    /**
     * Uses the tab's component argument to build up a model class name and
     * calls its "getFragmentContent" method for this event; if no results are found the tab is hidden.
     * If the class or method can't be found the tab stays visible.
     */
    protected void hideTab(){
        String eventId = mEvent.getString("eventId");
        int size = qComponent.tabs.size();

        for (int i = 0; i <size;i++){

            QMTab aTab = qComponent.tabs.get(i);
            // Turns the tab argument into a model class name. Example:
            // "com.dralatix.conference.speakers.SpeakersListActivity" loses its prefix to
            // "speakers.SpeakersListActivity", is cut at the first dot to "speakers", then
            // capitalised below to "Speakers".
            String mClass = aTab.argument.trim().replace("com.dralatix.conference.", "");

            for(int j = 1; j < mClass.length();j++){
                if(mClass.subSequence(j-1, j).equals(".")){
                    mClass = mClass.substring(0,j-1);
                    break;
                }
            }
            // Upper-cases only the first character and lower-cases the rest. "speakers" becomes
            // "Speakers", and an argument written "SpeakerList" would become "Speakerlist".
            mClass = mClass.substring(0, 1).toUpperCase() + mClass.substring(1, mClass.length()).toLowerCase();

            // A "Survey" tab is checked against the SurveySession model instead.
            if(mClass.equals("Survey")){
                mClass="SurveySession";
            }

            try {
                String className = "com.dralatix.quickstart.model." + mClass;
                // The model class needs a public no-argument constructor and a public
                // getFragmentContent(String) that returns a Cursor. Any reflection failure is only
                // printed, so the tab stays visible.
                Object mObject = Class.forName(className).getConstructor().newInstance();
                Method method = mObject.getClass().getMethod("getFragmentContent", new Class[] { String.class });
                Cursor mCursor = (Cursor) method.invoke(mObject, eventId);

                // A null or empty cursor hides the i-th tab widget child. The cursor is closed in
                // either case, since only its row count is needed.
                if(mCursor == null || mCursor.getCount() == 0){
                    mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
                }
                if (mCursor != null) {
                    mCursor.close();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        reportEventAnalytics();

        dismissPopupWindow();
    }

    protected void setPopupButtonToAddToCalendar() {

        mAddToCalendarButton.setOnClickListener(addToCalendarOnClickListener);
    }

    /**
     * Puts the UI into the "not in schedule" state: the popup button adds, and in
     * ADD_TO_MY_SCHEDULE mode the bar button does too. It also hides the progress bar and shows
     * the bar button again, which is how the spinner started by addRemoveToMySchedule ends.
     */
    protected void setPopupButtonToAddToMySchedule() {

        mAddToMyScheduleButton.setOnClickListener(addToMyScheduleOnClickListener);
        mAddToMyScheduleButton.setText("Add to My Schedule");
        if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())){
            rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
            rightMiddleBarButton.setText(R.string.button_add);
            rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
        }
        loadingProgressBar.setVisibility(View.GONE);
        rightMiddleBarButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setPopupButtonToAddToMySchedule for the "in schedule" state, with remove listeners
     * and texts. It also ends any loading state the same way.
     */
    protected void setPopupButtonToRemoveFromMySchedule() {

        mAddToMyScheduleButton.setOnClickListener(removeFromMyScheduleOnClickListener);
        mAddToMyScheduleButton.setText("Remove from My Schedule");
        if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())){
            rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
            rightMiddleBarButton.setText(R.string.button_remove);
            rightMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
        }
        loadingProgressBar.setVisibility(View.GONE);
        rightMiddleBarButton.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the event in My Schedule in the direction given by eventIsInMySchedule. In CMS mode
     * it sends a web request and leaves the local store to the callback. In local mode it changes
     * the store and the buttons at once. With neither mode enabled it does nothing.
     */
    private void addRemoveToMySchedule() {
        if (MySchedule.isMyScheduleViaCMS()) {
            if (Globals.isOnline(this)) {

                WebService ws = new JSONRPCWebService(myScheduleWebserviceCallback);
                if (eventIsInMySchedule()) {
                    MySchedulesModule.removeFromMySchedule(ws, mEvent.getObjectId());
                } else {
                    MySchedulesModule.addToMySchedule(ws, mEvent.getObjectId());
                }
                // While the request is in flight, the progress bar replaces the bar button. The
                // callback's setPopupButton calls swap them back on success or failure.
                loadingProgressBar.setVisibility(View.VISIBLE);
                rightMiddleBarButton.setVisibility(View.GONE);
                ActivityUtility.showShortToastMessage(ParentTabDetailsActivity.this, "Synchronizing...");
            } else {
                // Offline in CMS mode, only a toast is shown, and neither the schedule nor the
                // buttons change.
                ActivityUtility.showShortToastMessage(ParentTabDetailsActivity.this,
                        this.getResources().getString(R.string.missing_required_internet_prefix) + " add to My Agenda");
            }
        } else if (MySchedule.isMyScheduleLocal()) {
            if (eventIsInMySchedule()) {
                removeFromMySchedule();
                setPopupButtonToAddToMySchedule();
            } else {
                addToMySchedule();
                setPopupButtonToRemoveFromMySchedule();
            }
        }
    }

    /**
     * Receives the result of the add or remove request sent by addRemoveToMySchedule. UI updates
     * are posted with runOnUiThread, while the local schedule change runs on the callback's own
     * thread.
     */
    protected WebServiceCallback myScheduleWebserviceCallback = new WebServiceCallback() {

        @Override
        public void webServiceCallback(ArrayList<? extends ActiveRecord> resultsData, Bundle requestBundle) {
            // The local store still holds the pre-request state here. So "in schedule" means the
            // server call was a removal: the local record is then removed and the buttons flip to
            // "add", and the reverse holds for an add.
            if (eventIsInMySchedule()) {
                ParentTabDetailsActivity.this.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        setPopupButtonToAddToMySchedule();
                    }
                });
                removeFromMySchedule();
            } else {

                ParentTabDetailsActivity.this.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        setPopupButtonToRemoveFromMySchedule();
                    }
                });

                addToMySchedule();
            }

        }

        @Override
        public void webServiceFail(String message, Bundle requestBundle) {

            ParentTabDetailsActivity.this.runOnUiThread(new Runnable(){

                @Override
                public void run() {

                    if (eventIsInMySchedule()) {
                        setPopupButtonToRemoveFromMySchedule();
                    } else {
                        setPopupButtonToAddToMySchedule();
                    }
                }
            });

        }
    };

    /**
     * Creates and saves a schedule entry for this event and the current attendee, then reports
     * "MyScheduleAdd". Any exception is swallowed, so a failed save leaves no trace and no
     * analytics.
     */
    protected void addToMySchedule() {
        try {
            MySchedule ms = new MySchedule().create(mEvent, User.getUserAttendeeId());
            ms.save();

            reportAnalytics("MyScheduleAdd",
                    mEvent.getObjectId());

        } catch (Exception e) {
            // Failed to add to schedule
        }
    }

    protected void removeFromMySchedule() {
        try {
            // Removal inactivates the record found by event id and attendee id rather than
            // deleting it. eventIsInMySchedule must therefore treat inactivated records as absent
            // for the toggle to flip.
            MySchedule ms = new MySchedule(mEvent.getString("eventId"), User.getUserAttendeeId());
            ms.inactivate();
            reportAnalytics("MyScheduleDelete",
                    mEvent.getObjectId());

        } catch (Exception e) {
            ActivityUtility.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
            Log.e("Failed to add to MySchedule: ", e.getMessage());
        }
    }

    /**
     * Looks up the schedule record for this event and the current attendee. An empty "objectId" or
     * any exception during the lookup counts as not in the schedule. The record is invalidated
     * right after its id is read.
     */
    protected boolean eventIsInMySchedule() {

        try {
            MySchedule mMySchedule = new MySchedule(mEvent.getString("eventId"), User.getUserAttendeeId());
            String eventId = mMySchedule.getString("objectId");
            mMySchedule.invalidate();
            if (TextUtils.isEmpty(eventId))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Login is needed only when a schedule mode is on, the user is logged out, and the app's login
     * type is not "none". When it returns true it has already shown the login dialog, so the
     * caller must just stop.
     */
    protected boolean isLoginRequiredForMySchedule(){
        if((MySchedule.isMyScheduleViaCMS() || MySchedule.isMyScheduleLocal()) && !User.getUserLoggedIn() &&
                !Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.none)){
            showDialog(DIALOG_LOGIN_ALERT_SCHEDULE);
            return true;
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        AlertDialog.Builder builder;
        switch(id) {
        // The three login dialogs differ only in message. Each "Yes" launches LoginDetails for
        // result with request code 10914, which onActivityResult picks up, and "Later" just closes
        // the dialog.
        case DIALOG_LOGIN_ALERT_SCHEDULE:
            builder = new AlertDialog.Builder(this);
            builder.setMessage("You must be logged in to use My Schedule. Would you like to login now?")
            .setCancelable(false)
            .setTitle("Login Required")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface _dialog, int id) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
                    launchDetailsActivityForResult(ParentTabDetailsActivity.this,bundle, "LoginDetails", 10914);
                }
            })
            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_LOGIN_ALERT_MY_NOTE:
            builder = new AlertDialog.Builder(this);
            builder.setMessage("You must be logged in to use My Note. Would you like to login now?")
            .setCancelable(false)
            .setTitle("Login Required")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface _dialog, int id) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
                    launchDetailsActivityForResult(ParentTabDetailsActivity.this,bundle, "LoginDetails", 10914);
                }
            })
            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_LOGIN_ALERT_Q_AND_A:
            builder = new AlertDialog.Builder(this);
            builder.setMessage("You must be logged in to use Q&A. Would you like to login now?")
            .setCancelable(false)
            .setTitle("Login Required")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface _dialog, int id) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
                    launchDetailsActivityForResult(ParentTabDetailsActivity.this,bundle, "LoginDetails", 10914);
                }
            })
            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog = builder.create();
            break;
        // Confirmation dialogs used only in ADD_TO_MY_SCHEDULE mode. On "Yes", the bar button is
        // flipped to its post-action state before addRemoveToMySchedule runs, so it reflects the
        // new state even while a web request is pending.
        case DIALOG_REMOVE_FROM_MY_SCHEDULE:
            builder = new AlertDialog.Builder(this);
            builder.setMessage(TextUtility.getTextFromResource(this,R.string.MySchedule_RemoveFromMyScheduleMessage))
            .setCancelable(false)
            .setTitle("Remove from Schedule")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface _dialog, int id) {
                    if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())){
                        rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
                        rightMiddleBarButton.setText(R.string.button_add);
                        rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
                    }
                    addRemoveToMySchedule();
                }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_ADD_TO_MY_SCHEDULE:
            builder = new AlertDialog.Builder(this);
            builder.setMessage(TextUtility.getTextFromResource(this,R.string.MySchedule_addToMyScheduleMessage))
            .setCancelable(false)
            .setTitle("Add to Schedule")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface _dialog, int id) {
                    if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())){
                        rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
                        rightMiddleBarButton.setText(R.string.button_remove);
                        rightMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
                    }
                    addRemoveToMySchedule();
                }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_LANDMARK_MAP_CHOICE:

            // Map names are sorted alphabetically and -1 leaves no item preselected. The entries
            // come from mMapOfLandmarksByMapName, which the map-it listener fills before calling
            // showDialog.
            ArrayList<String> listOfMapNames = new ArrayList<String>(mMapOfLandmarksByMapName.keySet());
            Collections.sort(listOfMapNames);
            final String[] mapNames = listOfMapNames.toArray(new String[listOfMapNames.size()]);

            dialog = new AlertDialog.Builder(this).setTitle("Select Map").
            setSingleChoiceItems(mapNames, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // which indexes the sorted array, so the landmark is found back by name in the
                    // map rather than by position in mListOfLandmarks.
                    String mapNameChosen = mapNames[which];
                    Landmark qLandmark = mMapOfLandmarksByMapName.get(mapNameChosen);
                    Bundle bundle = new Bundle();
                    bundle.putLong("ID", qLandmark.getId());
                    launchDetailsActivity(bundle, "InteractiveMapDetails");
                }
            }).create();

            break;

        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login started from one of the login dialogs, the schedule buttons are
        // refreshed for the now-known attendee.
        if(requestCode == 10914 && resultCode == RESULT_OK){
            onRightMiddleBarButtonClick(this, "");
        }
    }

@Override
protected String[] getAnalyticsParams(){

    if (mEvent == null) {
        return new String[] {};
    }

    String tabAnalytics = "";
    String selectedTabTag = mTabHost.getCurrentTabTag();
    // Finds the selected child activity by its "tagN" tag from setTabs. It is cast to QMActivity,
    // so each tab's activity class must extend it.
    QMActivity currentTab = (QMActivity) getLocalActivityManager().getActivity(selectedTabTag);

    if(currentTab != null) {
        try{
            String[] params = currentTab.getAnalyticsParams();
            if(params!=null && params.length>0)
                tabAnalytics = params[0];
        }catch (Exception e){
            return new String[]{mEvent.getObjectId()};
        }

        return new String[]{mEvent.getObjectId(), tabAnalytics};
    }
    return new String[]{mEvent.getObjectId()};
}

    @Override
    protected void onDestroy() {
        // Releases the event and every cached landmark record. The landmarks exist only if the
        // landmark lookup has run.
        mEvent.invalidate();
        super.onDestroy();
        if (mListOfLandmarks != null) {
            for (Landmark landmark : mListOfLandmarks) {
                landmark.invalidate();
            }
        }
    }

    /**
     * In ADD_TO_MY_SCHEDULE mode, adding asks for confirmation first; in other modes it toggles at
     * once. Either way the popup is closed, unless login is required first.
     */
    protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

           if (!isLoginRequiredForMySchedule()) {

                if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name()))
                    showDialog(DIALOG_ADD_TO_MY_SCHEDULE);
                else
                    addRemoveToMySchedule();
                dismissPopupWindow();
            }
        }
    };

    protected View.OnClickListener addToCalendarOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Passes the event's title, start and end time, and location to the device calendar
            // with an empty description, then closes the popup.
            ActivityUtility.createCalendarEventOnDevice(ParentTabDetailsActivity.this,
                    mEvent.getString("title"), "", mEvent.getLong("startTime"),
                    mEvent.getLong("endTime"), mEvent.getString("location"));
            mPopWin.dismiss();
        }
    };

    /**
     * Same flow as the add listener but with the remove confirmation dialog. addRemoveToMySchedule
     * decides the direction from the stored state, not from which listener was clicked.
     */
    protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!isLoginRequiredForMySchedule()){
                if(typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name()))
                    showDialog(DIALOG_REMOVE_FROM_MY_SCHEDULE);
                else
                    addRemoveToMySchedule();
                dismissPopupWindow();
            }
        }
    };

    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {

        MySchedule mMySchedule = new MySchedule(mEvent.getString("eventId"), User.getUserAttendeeId());
        String eventId = mMySchedule.getString("objectId");

        if (TextUtils.isEmpty(eventId)) {
            setPopupButtonToAddToMySchedule();
        } else {
            setPopupButtonToRemoveFromMySchedule();
        }

    }

    @Override
    public void onCenterMiddleBarButtonClick(Context c, String title) {
        // My Notes, like My Schedule, skips the login prompt when the app's login type is "none".
        // The note editor opens on a new note tied to this event's id.
        if (!User.getUserLoggedIn() && !Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.none)) {
            showDialog(DIALOG_LOGIN_ALERT_MY_NOTE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("ID", mEvent.getId());
            bundle.putString("myNotesObjectType", MyNote.FROM_TYPE.EVENT_TYPE.name());
            bundle.putBoolean("myNoteIsNewNote", true);
            launchDetailsActivity(bundle, "MyNoteEditDetails");
        }
    }

    @Override
    public void onLeftMiddleBarButtonClick(Context c, String title) {
        // Q&A always requires a logged-in user, whatever the login type setting.
        if(User.getUserLoggedIn()){

            Bundle bundle = new Bundle();
            // Reads "_id" as a string and parses it, so the stored value must be numeric.
            bundle.putLong("ID", Long.parseLong( mEvent.getString("_id")));

            launchDetailsActivity(bundle, "QuestionAndAnswerDetails");
        }else{
           showDialog(DIALOG_LOGIN_ALERT_Q_AND_A);
        }
    }

    /**
     * Null check covers calls before setupActivity has created the popup.
     */
    private void dismissPopupWindow(){
        if(mPopWin != null){
            if(mPopWin.isShowing()){
                mPopWin.dismiss();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        dismissPopupWindow();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissPopupWindow();
    }
}
