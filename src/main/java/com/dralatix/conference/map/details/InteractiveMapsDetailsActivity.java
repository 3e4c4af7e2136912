/*
 * Shows an interactive map, stored as a local HTML file, in a WebView, downloads it when needed
 * and scrolls to a chosen landmark. onCreate picks the map from the "activeRecordObjectID" extra
 * or from the landmark's mapId. bindContents may then replace it from literals or from the stored
 * maps before setting pathFile. onStart either starts InteractiveMapDownloader, whose handler
 * messages report progress, success or failure, or loads the existing file. Link clicks inside the
 * page are caught and resolved to exhibitor or event screens, and a landmark search started for
 * result changes which landmark is centered.
 */
package com.dralatix.conference.map.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.map.InteractiveMapDownloader;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.ActivityUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class InteractiveMapsDetailsActivity extends QMActivity {

    /**
     * Request code that onActivityResult checks to recognise results from the landmark search
     * screen.
     */
    private final static int REQUEST_LANDMARK_SEARCH = 66;

    private static String LOG_TAG = InteractiveMapsDetailsActivity.class.getSimpleName();

    private String pathFile = "";
    private String pathImage = "";
    private WebView webView;
    private Map mMap;
    private Landmark mLandmarkToShow;
    private ProgressBar mProgressMapDownload;

    /**
     * Cap on console-triggered reloads; nbErrorLoadingMaxTemp counts them and goes back to 0 when
     * the cap is hit.
     */
    private int nbErrorLoadingMax = 100;
    private int nbErrorLoadingMaxTemp = 0;
    /**
     * Created on the main thread along with the activity, so Runnables posted to it run there.
     */
    private Handler mHandler = new Handler();


    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.qmwebview);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            long rowId = bundle.getLong("ID");
            String mapId = bundle.getString("activeRecordObjectID");
            mMap = new Map(mapId);
            mLandmarkToShow = new Landmark(rowId);

            // When the extra names no existing map, the map referenced by the landmark's mapId is
            // used instead.
            if (!mMap.exists()) {
                mMap = new Map(mLandmarkToShow.getString("mapId"));
            }
        }

        setupActivity();
        // bindContents may call finish(), yet onCreate carries on; the title is only set when a
        // map exists and its name is non-empty.
        bindContents();
        rightMiddleBarButton.setVisibility(View.VISIBLE);
        rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchSearchView();
            }
        });
        if (isMapObjectAvailable() && !TextUtils.isEmpty(mMap.getString("name"))) {
            SetUpActivityTitle();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing file is always downloaded. An existing file is loaded as is when
        // INTERACTIVE_MAP_DOWNLOAD_NEW_IND is off, or when it is on but the device is offline.
        // With the flag on and the device online, the map is downloaded again.
        if (!(new File(pathFile).exists())) {
            setCoordinates();
        } else if (Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND && (new File(pathFile).exists()) && !Globals.isOnline(this)) {
            setMapToWebview();
        } else if (Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND) {
            setCoordinates();
        } else {
            setMapToWebview();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        rightMiddleBarButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        webView = (WebView) findViewById(R.id.qmWebViewWebView);
        mProgressMapDownload = (ProgressBar) findViewById(R.id.progressDownload);
    }

    private void SetUpActivityTitle() {
        TextView titleView = (TextView) findViewById(R.id.titleTextView);
        titleView.setTextSize(QMDefaultStyleSheet.getHeaderTitleSize());
        titleView.setTextColor(QMDefaultStyleSheet.getHeaderTitleColor());
        titleView.setText(mMap.getString("name"));
    }

    /*
     * Reads the InputStream as UTF-8 in chunks of 1024 chars into a
     * StringWriter and returns the result. A null stream gives "".
     */

    private String convertStreamToString(InputStream is)
            throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                // Each pass copies only the n chars just read; read returns -1 at the end of the
                // stream.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    protected void setCoordinates() {
        mProgressMapDownload.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        Handler mapDownloaderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 5 carries an Integer percentage in obj and 3 loads the map and reports
                // success. Any other value is treated as a failure.
                switch (msg.what) {
                    case 5:
                        Integer progressPercentage = (Integer) msg.obj;
                        setMapDownloadProgress(progressPercentage);
                        break;
                    case 3:
                        setMapToWebview();
                        ActivityUtility.showShortToastMessage(InteractiveMapsDetailsActivity.this,
                                "Map Loaded");
                        loadingProgressBar.setVisibility(View.GONE);
                        mProgressMapDownload.setVisibility(View.GONE);
                        break;
                    default: // download error
                        ActivityUtility.showShortToastMessage(InteractiveMapsDetailsActivity.this,
                                "Map could not be loaded");
                        loadingProgressBar.setVisibility(View.GONE);
                        mProgressMapDownload.setVisibility(View.GONE);
                }
            }
        };
        InteractiveMapDownloader mapDownloader = new InteractiveMapDownloader(
                InteractiveMapsDetailsActivity.this,
                mapDownloaderHandler);
        // The download runs for mMap, and its handler hides both progress bars on success or
        // failure.
        mapDownloader.downloadInteractiveMap(mMap);
    }

    private void setMapToWebview() {
        webView.loadUrl("file://" + pathFile);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadingProgressBar.setVisibility(View.VISIBLE);
            }

            // this call back to get data from webcontent javascript console
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("MyApplication", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
                super.onConsoleMessage(message, lineNumber, sourceID);
                // Every console message from the page reloads the file and re-centers the landmark
                // while fewer than 100 reloads have happened. The message after the 100th resets
                // the counter to 0, so a new run of 100 reloads can start.
                if (nbErrorLoadingMaxTemp < nbErrorLoadingMax) {
                    webView.loadUrl("file://" + pathFile);
                    nbErrorLoadingMaxTemp++;
                    loadingProgressBar.setVisibility(View.GONE);
                    showLandmark(mLandmarkToShow);
                } else {
                    loadingProgressBar.setVisibility(View.GONE);
                    nbErrorLoadingMaxTemp = 0;
                }
            }

        });
        webView.setWebViewClient(new BoothNumberViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Takes over every link navigation: returning true keeps the WebView on the map. The URL's
     * host is used as a landmark map reference, e.g. a URL whose host is 105 yields 105.
     */
    private class BoothNumberViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            //booth number from url
            String boothNumber = uri.getHost();
            Log.d(LOG_TAG, "exhibitor clicked has id: " + boothNumber);

            if (boothNumber != null && !TextUtils.isEmpty(boothNumber.trim())) {
                //handle boothNumber
                String landmarkId = Landmark.getLandmarkIdFromLandmarkMapReferenceId(boothNumber);
                String tableReference = Landmark.getLandmarkTableReferenceFromLandmarkMapReferenceId(boothNumber);
                String tableId = Landmark.getLandmarkTableIdFromLandmarkMapReferenceId(boothNumber);
                // The same reference gives the landmark id, its table and its row id in that
                // table.
                handleLandmarksSelect(landmarkId, tableReference, tableId);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(LOG_TAG, "center map");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingProgressBar.setVisibility(View.GONE);
            // Each finished page load, including the reloads triggered by console messages,
            // scrolls to the current landmark.
            if (mLandmarkToShow != null) {
                Log.d(LOG_TAG, "center booth");
                showLandmark(mLandmarkToShow);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void showLandmark(final Landmark qLandmarkToShow) {
        if (qLandmarkToShow == null) {
            return;
        }
        // Posting defers the JavaScript call to the main thread's queue. The reference id is
        // placed inside single quotes, so 105 becomes javascript:scrollToElement('105');.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:scrollToElement('" + qLandmarkToShow.getLandmarkMapReferenceId() + "');");
            }
        });
    }

    private void setMapDownloadProgress(int newProgress) {
        int progress = newProgress;
        // Percentages above 99 are shown as 99, e.g. 100 gives 99; the bar is hidden when the
        // success message arrives instead.
        if (newProgress > 99) {
            progress = 99;
        }
        mProgressMapDownload.setProgress(progress);
    }

    @Override
    protected void styleViews() {

    }


    @Override
    protected void bindContents() {
        // A non-empty literal named by the SettingKey argument replaces any map chosen in
        // onCreate. Failing that, an existing map is kept, then the interactiveMapId literal is
        // tried, and last a map is built from the cursor of all maps.
        String token = qComponent.getArgument("SettingKey");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(Literal.getLiteralStringByKey(token))) {
            String mapId = Literal.getLiteralStringByKey(token);
            mMap = new Map(mapId);
        } else if (!isMapObjectAvailable()) {
            String mapId = Literal.getLiteralStringByKey("interactiveMapId");
            if (!TextUtils.isEmpty(mapId)) {
                mMap = new Map(mapId);
            } else {
                Cursor cursorMap = Map.getAllMap();
                if (cursorMap.getCount() == 0) {
                    ActivityUtility.showShortToastMessage(this,
                            "No Map to load. Check back later after an update.");
                    finish();
                    // Returning here avoids the second toast and finish() below, since no map was
                    // set.
                    return;
                }
                mMap = new Map(cursorMap, 0);
            }
        }
        // Both paths come from the chosen map; if none exists, the activity closes with a message.
        if (isMapObjectAvailable()) {
            pathFile = mMap.getMapHTMLFilePathName(this);
            pathImage = mMap.getMapImageFilePathName(this);
        } else {
            ActivityUtility.showShortToastMessage(this,
                    "No Map to load. Check back later after an update.");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the search request count; the returned "ID" is a landmark row
        // id.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LANDMARK_SEARCH) {
            Bundle extras = data.getExtras();
            long landmarkRecordId = extras.getLong("ID");
            //clean up for a new landmark to show
            if (mLandmarkToShow != null) {
                // The previous landmark is invalidated before it is replaced by the selected one.
                mLandmarkToShow.invalidate();
            }
            mLandmarkToShow = new Landmark(landmarkRecordId);
            showLandmark(mLandmarkToShow);
        }
    }

    @Override
    public void onRightMiddleBarButtonClick(Context context, String title) {
        launchSearchView();
    }

    @Override
    protected void launchSearchView() {
        Bundle bundle = new Bundle();
        // The request code ties the search screen's result to the branch in onActivityResult.
        bundle.putBoolean("activityIsCalledForReturn", true);
        launchDetailsActivityForResult(this, bundle, "ExhibitorLandmarkSearch", REQUEST_LANDMARK_SEARCH);
    }

    private boolean isMapObjectAvailable() {
        return mMap != null && mMap.exists();
    }

    private void handleLandmarksSelect(String landmarkId,
                                       String tableReference, String tableId) {

        // If tableReference is null (e.g. an unknown booth id), nothing happens. Sponsors and
        // InfoBooths are matched but do nothing.
        if (tableReference == null) {
            return;
        }
        if (tableReference
                .equals(Database.TABLES_INFO.TABLES.Exhibitors.toString())) {
            // The exhibitor is found by the landmark's tableId, and its row id is what
            // ExhibitorDetails receives as "ID".
            Exhibitor qExhibitor = new Exhibitor(tableId);

            Bundle bundle = new Bundle();
            bundle.putLong("ID", qExhibitor.getId());
            try {
                this.launchDetailsActivity(bundle, "ExhibitorDetails");
            } catch (Exception e) {
                // A failed launch is only printed, and the map stays open.
                e.printStackTrace();
            }
        } else if (tableReference.equals(Database.TABLES_INFO.TABLES.Sponsors
                .getObjectName())) {
        } else if (tableReference
                .equals(Database.TABLES_INFO.TABLES.InfoBooths.getObjectName())) {

        } else if (tableReference
                .equals(Database.TABLES_INFO.TABLES.Events.toString())) {
            Event qEvent = new Event(tableId);
            // A tableId with no matching event does nothing.
            if(qEvent.exists()) {
                Cursor allEvents = Event.getEventsByLocation(qEvent.getString("location"));
                int numberOfEventsWithSameLocation = allEvents.getCount();
                allEvents.getCount();

                // A count of exactly 1 opens that event. Any other count, including 0, opens
                // InteractiveMapSimilarLandmarks with the landmark's row id as "ID".
                Bundle bundle = new Bundle();
                // If there is only one event at that location launch its details
                if(numberOfEventsWithSameLocation == 1){
                    bundle.putLong("ID", qEvent.getId());
                    launchDetailsActivity(bundle, "EventDetails");
                }
                // Else launch an activity that will render a list of the similar landmarks
                else{
                    Landmark qLandmark = new Landmark(landmarkId);
                    bundle.putLong("ID", qLandmark.getId());
                    // The landmark is invalidated once its id is copied into the bundle.
                    qLandmark.invalidate();

                    launchDetailsActivity(bundle, "InteractiveMapSimilarLandmarks");
                }
            }
        }
    }
}
