/*
 * Static helpers shared by the app's activities. initActivity resolves the screen's component from
 * a bundle into static fields, registers a screen on/off receiver and starts a new cursor table.
 * The launch helpers look up a detail component by key, start the class it names and put the key
 * in the extras under "detail_key", which is the key initActivity reads back. The header helpers
 * show, hide and wire the title, home and bar buttons from a component's headers. onStart,
 * resetApplicationStatus and onDestroy toggle background mode, start or stop the database update
 * service, and release cursors and the receiver; the static fields hold whatever the most recent
 * initActivity call left there.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.quickstart.model.Application;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class QMCommon {

    /**
     * Log tag used by the bar button click handlers when a reflective or class-loading call fails.
     */
    private static final String TAG = QMCommon.class.getSimpleName();
    /**
     * Component of the most recently initialized activity, read back through getComponent.
     * initActivity changes it only when the bundle carries a usable key, so with a null bundle or
     * no keys it keeps the value from an earlier call.
     */
    private static QMComponent qComponent;
    /**
     * Top-level index into Globals.components, or -1 when none has been set. Only the
     * component_index path of initActivity assigns it; the detail_key path leaves the previous
     * value in place.
     */
    private static int qComponentIndex = -1;
    /**
     * Per-activity cursor table, replaced by a new empty Hashtable on every initActivity call and
     * exposed through getCursorsRepo for manageCursor and onDestroy.
     */
    private static Hashtable<String, Cursor> qCursorsRepo;

    /**
     * Sentinel meaning "add no intent flags". The varargs launcher compares only the first flag
     * against it, so passing it as the first flag suppresses every flag.
     */
    private static final int FLAG_ACTIVITY_NONE = -1;

    /**
     * This method is common Activity initializer.
     *
     * @param savedInstanceState bundle holding the component keys.
     * @param act                calling activity.
     * @param screenReceiver     receiver registered for screen on/off broadcasts.
     */
    @SuppressWarnings("deprecation")
    public static void initActivity(Bundle savedInstanceState, Activity act, BroadcastReceiver screenReceiver) {

        // The Globals tables can be absent or empty, for example when the process was recreated
        // without going through the start screen. In that case the XML configuration and database
        // are loaded again before the component lookups below read Globals.components and
        // Globals.detailComponents.
        if (QMCommon.checkForNullQMComponentValue(act)) {
            QMCommon.initializeComponentsAndSessions(act);
        }

        // The receiver is registered for both screen-on and screen-off. onDestroy must later be
        // given this same receiver so it can be unregistered.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        act.registerReceiver(screenReceiver, filter);

        // The bundle is expected to hold the keys written by the launch helpers: "detail_key",
        // plus the optional "component_index" and "list_item_index".
        if (savedInstanceState != null) {

            // detail_key takes precedence, so a bundle carrying both detail_key and
            // component_index resolves through the detail component and ignores the index.
            if (savedInstanceState.containsKey("detail_key")) {

                String detailKey = savedInstanceState.getString("detail_key");
                // Looked up by key in Globals.detailComponents through getDetailComponent.
                qComponent = QMCommon.getDetailComponent(detailKey);

                // list_item_index narrows the result to one entry of the component's listItems.
                // For example, detail_key "Speakers" with list_item_index 2 makes qComponent the
                // third list item of that detail component.
                if (savedInstanceState.containsKey("list_item_index")) {
                    int qComponentListItemIndex = savedInstanceState.getInt("list_item_index");
                    qComponent = qComponent.listItems.get(qComponentListItemIndex);
                }

            } else if (savedInstanceState.containsKey("component_index") && savedInstanceState.getInt("component_index") > -1) {
                qComponentIndex = savedInstanceState.getInt("component_index");
                if (savedInstanceState.containsKey("list_item_index")) {
                    int qComponentListItemIndex = savedInstanceState.getInt("list_item_index");
                    // For example, component_index 1 and list_item_index 0 give
                    // Globals.components.get(1).listItems.get(0); without list_item_index the
                    // whole component at index 1 is used.
                    qComponent = Globals.components.get(qComponentIndex).listItems.get(qComponentListItemIndex);
                } else {
                    qComponent = Globals.components.get(qComponentIndex);
                }
            }

        } else {
            // With no bundle, only a debug message is shown, and the static component fields keep
            // their earlier values.
            ActivityUtility.showDebugMessage(act, "Component not found");
        }

        // The new table must exist before any manageCursor call for this activity, since
        // manageCursor skips the work when the table is null.
        qCursorsRepo = new Hashtable<String, Cursor>();

        // 32-bit window format with dithering
        act.getWindow().setFormat(PixelFormat.RGBA_8888);
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

    }

    /**
     * Overload without flags; it passes FLAG_ACTIVITY_NONE so the started intent gets no extra
     * flags.
     */
    public static final void launchDetailsActivity(Context context, Bundle extras, String detail_key) {
        launchDetailsActivity(context, extras, detail_key, FLAG_ACTIVITY_NONE);
    }

    /**
     * Retrieves the detail component and launches its activity passing along optional extras.
     * Similar to {@link QMCommon#launchDetailsActivity(Context, Bundle, String)} but allows for the developer to pass flags
     * like {@link Intent#FLAG_ACTIVITY_CLEAR_TOP} and {@link Intent#FLAG_ACTIVITY_SINGLE_TOP}.
     *
     * @param context          calling context.
     * @param extras           activity's required extras.
     * @param detail_component detail component key name.
     * @param intentFlags      optional intent flags
     */
    public static final void launchDetailsActivity(Context context, Bundle extras, String detail_component, int intentFlags) {

        // An unknown key starts nothing and only shows a debug message naming the key.
        QMDetailComponent detailComponent = QMCommon.getDetailComponent(detail_component);
        if (detailComponent != null) {
            launchDetailsActivity(context, detailComponent, extras, detail_component, intentFlags);
        } else {
            ActivityUtility.showDebugMessage(context, "No corresponding activity found in xml with key = " + detail_component);
        }

    }

    /**
     * Overlays a placeholder view (icon, title, subtitle) on the activity's root view with id
     * layout and hides the view with id contents. The placeholder is tagged so
     * removeDefaultBackground can find and remove it later.
     */
    static final void setToDefaultBackground(Context context, int placeholderID, String placeholderTitle,
                                             String placeholderSubtitle) throws Exception {

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity act = (Activity) context;

        // inflate
        ViewGroup bg = (ViewGroup) act.getLayoutInflater().inflate(R.layout.background, null);
        // retrieve layout
        LinearLayout root = (LinearLayout) act.findViewById(R.id.layout);
        // make sure layout is set up correctly
        if (root == null) {

            // A missing root is reported by throwing, unlike the setBackground helpers, which only
            // show a debug message.
            throw new NullPointerException(
                    "No view with id, layout, found.  Must name the root view to layout in xml");
        }

        // hide the contents
        try {
            // When there is no contents view, findViewById returns null and setVisibility throws;
            // the catch below treats that as "nothing to hide".
            ViewGroup contents = (ViewGroup) act.findViewById(R.id.contents);
            contents.setVisibility(View.GONE);
        } catch (Exception e) {
            // do nothing - there is no contents view
        }

        // set text and images
        ImageView iconImageView = (ImageView) bg.findViewById(R.id.background_icon_imageView);
        TextView titleTextView = (TextView) bg.findViewById(R.id.title_textView);
        TextView subtitleTextView = (TextView) bg.findViewById(R.id.subtitle_textView);

        // placeholderID is applied as the icon view's background resource, not as its image
        // source.
        iconImageView.setBackgroundResource(placeholderID);
        titleTextView.setText(placeholderTitle);
        subtitleTextView.setText(placeholderSubtitle);
        // This tag is the only link to removeDefaultBackground, which looks the overlay up with
        // findViewWithTag("tagBG").
        bg.setTag("tagBG");

        // The overlay is sized to fill the root in both dimensions.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // The overlay is added after the root's existing children rather than replacing them; the
        // contents view stays in place but hidden.
        root.addView(bg, lp);
    }

    /**
     * Undoes setToDefaultBackground. As with the hide step there, a layout without a contents
     * view is allowed.
     */
    static final void removeDefaultBackground(Context context) throws Exception {

        // As in setToDefaultBackground, the context must be an Activity.
        Activity act = (Activity) context;

        LinearLayout root = (LinearLayout) act.findViewById(R.id.layout);
        // make sure layout is set up correctly
        if (root == null) {

            throw new NullPointerException(
                    "No view with id, layout, found. \ufffdMust name the root view to layout in xml");
        }

        try {
            // findViewWithTag returns the first matching view, so one call removes one overlay. If
            // setToDefaultBackground ran twice, the second overlay stays.
            ViewGroup vg = (ViewGroup) root.findViewWithTag("tagBG");
            root.removeView(vg);

        } catch (Exception e) {
            // do nothing - there is no background
        }

        // Unlike the hide step, this uses an explicit null check, so a layout without a contents
        // view only skips re-showing it.
        ViewGroup contents = (ViewGroup) act.findViewById(R.id.contents);
        if (contents != null) {
            contents.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flagless overload for callers that already hold the resolved component; it forwards
     * FLAG_ACTIVITY_NONE.
     */
    protected static final void launchDetailsActivity(Context context, QMDetailComponent qmDetailComponent, Bundle extras, String detail_component) {
        launchDetailsActivity(context, qmDetailComponent, extras, detail_component, FLAG_ACTIVITY_NONE);
    }

    /**
     * Launches the details activity for the given component data
     *
     * @param context                    calling context.
     * @param qmDetailComponent          detail component whose activity is launched.
     * @param extras                     bundle of extras to pass along to next activity.
     * @param detail_component           key value for detail component to launch.
     * @param optionalIntentFlagArgument various flags for starting an activity. Controls how activities recognize when to start a new instance or group in the Recents screen.
     *                                   {@link Intent#FLAG_ACTIVITY_CLEAR_TOP} and {@link Intent#FLAG_ACTIVITY_SINGLE_TOP} values will immediately put a detail view back to the top.
     */
    protected static final void launchDetailsActivity(Context context, QMDetailComponent qmDetailComponent, Bundle extras, String detail_component, int... optionalIntentFlagArgument) {

        Intent intent;
        try {

            // className must be a fully qualified class name. If it cannot be loaded, the catch
            // below shows a debug message and nothing is started.
            intent = new Intent(context, Class.forName(qmDetailComponent.className));

            // A new Bundle is created when none is given, so the started activity always receives
            // detail_key.
            if (extras == null) {
                extras = new Bundle();
            }

            // This writes into the caller's Bundle object itself, so a bundle reused after this
            // call carries detail_key too.
            extras.putString("detail_key", detail_component);
            intent.putExtras(extras);

            // Only the first element decides. launchSearchView passes FLAG_ACTIVITY_NO_ANIMATION,
            // which is added; the flagless overloads pass -1, so no flags are added.
            if (optionalIntentFlagArgument != null && optionalIntentFlagArgument[0] != FLAG_ACTIVITY_NONE) {
                for (int flag : optionalIntentFlagArgument) {
                    intent.addFlags(flag);
                }
            }
            context.startActivity(intent);

        } catch (ClassNotFoundException e) {
            ActivityUtility.showDebugMessage(context, "Failed to load class: " + qmDetailComponent.className);
        }
    }

    /**
     * Unlike launchDetailsActivity, an unknown key here starts nothing and shows no message.
     */
    public static final void launchDetailsActivityForResult(Context context, Bundle extras, String detail_component, int requestCode) {

        QMDetailComponent detailComponent = QMCommon.getDetailComponent(detail_component);
        if (detailComponent != null) {
            launchDetailsActivityForResult(context, detailComponent, extras, detail_component,  requestCode);
        }
    }

    /**
     * The result is delivered to the calling activity with requestCode, so the context must be an
     * Activity. extras must be non-null, since this variant does not create a Bundle when none is
     * given.
     */
    protected static final void launchDetailsActivityForResult(Context context, QMDetailComponent qmDetailComponent, Bundle extras, String detail_component,  int requestCode) {

        try {
            Intent intent = new Intent(context, Class.forName(qmDetailComponent.className));
            extras.putString("detail_key", detail_component);
            intent.putExtras(extras);
            ((Activity) context).startActivityForResult(intent, requestCode);

        } catch (ClassNotFoundException e) {
            ActivityUtility.showDebugMessage(context, "Failed to load class: " + qmDetailComponent.className);
        }
    }

    /**
     * Does nothing unless universal search is enabled in settings. A "UniversalSearch" detail
     * component must exist, or launchDetailsActivity only shows a debug message.
     */
    static final void launchSearchView(Context context) {

        if (Globals.SETTINGS.SEARCH_UNIVERSAL_ENABLED) {

            Bundle extras = new Bundle();
            launchDetailsActivity(context, extras, "UniversalSearch", Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
    }

    /**
     * A non-empty title argument wins. Otherwise the component's title is used, unless a "title"
     * header marks it gone, which hides the view. With an empty title and a null component, the
     * text is left as it was and only the styling below is applied.
     */
    public static final void setActivityTitle(Context context, QMComponent qComponent, String title) {
        Activity activity = (Activity) context;

        TextView titleTextView = (TextView) activity.findViewById(R.id.titleTextView);

        if (titleTextView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            } else if (qComponent != null) {
                boolean gone = false;
                try {
                    // The NullPointerException catch covers a null headers list, a header with a
                    // null key, and similar gaps in the configuration.
                    for (QMHeader qmHeader : qComponent.headers) {
                        // The loop does not stop at the first match, and no later header can clear
                        // the flag, so any one gone "title" header hides the view.
                        if (qmHeader.key.equals("title") && qmHeader.gone) {
                            gone = true;
                        }
                    }
                    if (gone) {
                        titleTextView.setVisibility(View.GONE);
                    } else {
                        titleTextView.setText(qComponent.title);
                    }
                } catch (NullPointerException e) {
                    if (Globals.isRunningDebugMode(context)) {
                        // In debug mode a marker text shows the configuration problem on screen;
                        // otherwise the title is blanked.
                        titleTextView.setText("NullPointerException e: component title not set properly");
                    } else {
                        titleTextView.setText("");
                    }
                }
            }
            // Header text size and color are applied whenever the view exists, even when it was
            // just hidden.
            titleTextView.setTextSize(QMDefaultStyleSheet.getHeaderTitleSize());
            titleTextView.setTextColor(QMDefaultStyleSheet.getHeaderTitleColor());
        }
    }

    /**
     * Three cases decide the home button. With a non-empty headers list, each header either hides
     * it or wires it. With an empty list, it is shown and wired with isFromComponent true. With a
     * null component or null headers, it is shown and wired with false, which always goes to
     * ApplicationStart. Returns null when the layout has no leftBarButton.
     */
    public static final Button setHome(final Context context, QMComponent component) {

        Activity activity = (Activity) context;
        Button goHome = ((Button) activity.findViewById(R.id.leftBarButton));
        if (goHome != null) {

            if (component != null && component.headers != null) {

                if (component.headers.size() > 0) {
                    // Each header is handled on its own. A gone "home" header hides the button,
                    // and every other header assigns the same listener again. The button therefore
                    // stays clickable by code even when hidden, and this branch never sets it back
                    // to VISIBLE.
                    for (QMHeader qmHeader : component.headers) {

                        if (qmHeader.key.equals("home") && qmHeader.gone) {
                            goHome.setVisibility(View.GONE);
                        } else {
                            goHome.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QMCommon.goToHomeScreen(context, true);
                                }
                            });
                        }
                    }
                } else {
                    goHome.setVisibility(View.VISIBLE);
                    goHome.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            QMCommon.goToHomeScreen(context, true);
                        }
                    });
                }
            } else {
                goHome.setVisibility(View.VISIBLE);
                goHome.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        QMCommon.goToHomeScreen(context, false);
                    }
                });
            }
        }
        return goHome;
    }

    public static void goToHomeScreen(Context context, boolean isFromComponent) {

        // isFromComponent is true only for the listeners set by setHome when the component has a
        // headers list.
        if (isFromComponent) {
            // clicking component top left home button
            boolean goToMainEvent = true;

            // if nested app & user not logged in, must exit application via ApplicationStart
            if (Globals.SETTINGS.NESTED_IS_NESTED_APP && !User.getUserLoggedIn()) {
                // Nested apps with no logged-in user are sent to ApplicationStart instead of the
                // main event home screen.
                goToMainEvent = false;
            }

            if (goToMainEvent) {
                // FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above an existing
                // instance of the target in the task, instead of stacking a new copy on top.
                launchDetailsActivity(context, new Bundle(), "MainEventHome", Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                Bundle bundle = new Bundle();
                // MAIN_SCREEN_RETURN_HOME_IND set to true goes with every ApplicationStart launch
                // from this method.
                bundle.putBoolean(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
                launchDetailsActivity(context, bundle, "ApplicationStart", Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            // no component: return to the home screen
            Bundle bundle = new Bundle();
            bundle.putBoolean(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
            launchDetailsActivity(context, bundle, "ApplicationStart", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Applies the stylesheet's bar tint color to the header bar; does nothing when the layout has
     * no headerBarLayout.
     */
    public static final void setHeaderSectionBackGround(Context context) {

        Activity act = (Activity) context;
        RelativeLayout rl = (RelativeLayout) act.findViewById(R.id.headerBarLayout);
        if (rl != null) {
            rl.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
        }
    }

    /**
     * Returns null when the layout lacks the button or the component has no headers list.
     * Otherwise it returns the button, left GONE unless some visible "rightButton" header
     * configured it.
     */
    public static final Button setRightMiddleBarButton(final Context context, QMComponent component) {

        Boolean activited = false;
        Activity activity = (Activity) context;

        Button rightMiddleBarButton = (Button) activity.findViewById(R.id.rightMiddleBarButton);
        if (rightMiddleBarButton == null) {
            return null;
        }
        if (component != null && component.headers != null) {
            for (final QMHeader qmHeader : component.headers) {

                // A header counts only when its key is exactly "rightButton" and it is not marked
                // gone; any other header leaves the button untouched.
                if (qmHeader.key.equals("rightButton") && qmHeader.gone == false) {
                    // Each click listener reads the header that it was bound with. If several
                    // rightButton headers qualify, the last one bound is the one used.
                    rightMiddleBarButton.setVisibility(View.VISIBLE);
                    activited = true;

                    if (qmHeader.icon == null || qmHeader.icon.equals("")) {
                        ActivityUtility.showDebugMessage(context, "There is no Icon for the rightButton of the Header");
                    } else {
                        // getIdentifier returns 0 when no drawable of that name exists, and
                        // setBackgroundResource(0) removes the button's background.
                        int bgImagID = context.getResources().getIdentifier(qmHeader.icon, "drawable",
                                context.getPackageName());

                        rightMiddleBarButton.setBackgroundResource(bgImagID);
                        // The same icon name is looked up a second time as a string resource, and
                        // that string becomes the button label.
                        rightMiddleBarButton.setText(context.getResources().getIdentifier(qmHeader.icon, "string",
                                context.getPackageName()));

                    }

                    // When a click happens, a non-empty actionClass starts that activity directly.
                    // Otherwise the activity's class is searched for a public
                    // onRightMiddleBarButtonClick(Context, String), which is called with
                    // titleOfActionClass.
                    rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (qmHeader.actionClass != null && !qmHeader.actionClass.equals("")) {
                                    Intent intent = new Intent(context, Class.forName(qmHeader.actionClass));
                                    context.startActivity(intent);
                                } else {
                                    // getMethod finds only public methods, including inherited
                                    // ones, so a private or protected handler in the activity
                                    // raises NoSuchMethodException here.
                                    Method method = context.getClass().getMethod("onRightMiddleBarButtonClick", Context.class,
                                            String.class);
                                    // The activity is both the object the method is called on and
                                    // its first argument.
                                    method.invoke(context, context, qmHeader.titleOfActionClass);
                                }

                            } catch (ClassNotFoundException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setRightMiddleBarButton - ClassNotFoundException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (IllegalAccessException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setRightMiddleBarButton - IllegalAccessException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (SecurityException e) {
                                // This is the only catch in this listener that shows its message
                                // with Toast.LENGTH_LONG.
                                ActivityUtility.showDebugMessage(context, "Method:setRightMiddleBarButton - SecurityException :" + e.getMessage(), Toast.LENGTH_LONG);
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (NoSuchMethodException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setRightMiddleBarButton - NoSuchMethodException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (IllegalArgumentException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setRightMiddleBarButton - IllegalArgumentException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (InvocationTargetException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setRightMiddleBarButton - InvocationTargetException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            }
                        }
                    });

                }
            }
            // Hidden when no qualifying header was found, including when the headers list is
            // empty.
            if (!activited) {
                rightMiddleBarButton.setVisibility(View.GONE);
            }

        } else {
            return null;
        }
        return rightMiddleBarButton;

    }

    /**
     * Same contract as setRightMiddleBarButton, but for "centerButton" headers and the handler
     * method onCenterMiddleBarButtonClick(Context, String).
     */
    public static final Button setCenterMiddleBarButton(final Context context, QMComponent component) {

        Boolean activited = false;
        Activity activity = (Activity) context;

        Button centerMiddleBarButton = (Button) activity.findViewById(R.id.centerMiddleBarButton);
        if (centerMiddleBarButton == null) {
            return null;
        }
        if (component != null && component.headers != null) {
            for (final QMHeader qmHeader : component.headers) {

                if (qmHeader.key.equals("centerButton") && qmHeader.gone == false) {

                    centerMiddleBarButton.setVisibility(View.VISIBLE);
                    activited = true;

                    if (qmHeader.icon == null || qmHeader.icon.equals("")) {
                        // A missing icon is reported with a plain Toast here, rather than through
                        // ActivityUtility.showDebugMessage as in the right-button variant.
                        Toast.makeText(context, "There is no Icon for the centerButton of the Header", Toast.LENGTH_SHORT).show();
                    } else {
                        int bgImagID = context.getResources().getIdentifier(qmHeader.icon, "drawable",
                                context.getPackageName());

                        centerMiddleBarButton.setBackgroundResource(bgImagID);
                        centerMiddleBarButton.setText(context.getResources().getIdentifier(qmHeader.icon, "string",
                                context.getPackageName()));

                    }

                    centerMiddleBarButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                if (qmHeader.actionClass != null && !qmHeader.actionClass.equals("")) {
                                    Intent intent = new Intent(context, Class.forName(qmHeader.actionClass));
                                    context.startActivity(intent);
                                } else {
                                    // With no actionClass, the activity must declare a public
                                    // onCenterMiddleBarButtonClick(Context, String); otherwise the
                                    // NoSuchMethodException branch below reports it.
                                    Method method = context.getClass().getMethod("onCenterMiddleBarButtonClick", Context.class,
                                            String.class);
                                    method.invoke(context, context, qmHeader.titleOfActionClass);
                                }

                            } catch (ClassNotFoundException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setCenterMiddleBarButton - ClassNotFoundException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (IllegalAccessException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setCenterMiddleBarButton - IllegalAccessException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (SecurityException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setCenterMiddleBarButton - SecurityException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (NoSuchMethodException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setCenterMiddleBarButton - NoSuchMethodException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (IllegalArgumentException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setCenterMiddleBarButton - IllegalArgumentException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (InvocationTargetException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setCenterMiddleBarButton - InvocationTargetException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            }
                        }
                    });

                }
            }
            // No visible "centerButton" header means the button is hidden and returned in that
            // state.
            if (!activited) {
                centerMiddleBarButton.setVisibility(View.GONE);
            }
        } else {
            return null;
        }
        return centerMiddleBarButton;

    }

    /**
     * Same contract as the other bar buttons, for "leftButton" headers and the handler
     * onLeftMiddleBarButtonClick(Context, String). This button is separate from leftBarButton,
     * which setHome manages.
     */
    public static final Button setLeftMiddleBarButton(final Context context, QMComponent component) {

        Boolean activited = false;

        Activity activity = (Activity) context;
        Button leftMiddleBarButton = (Button) activity.findViewById(R.id.leftMiddleBarButton);

        if (leftMiddleBarButton == null) {
            return null;
        }
        if (component != null && component.headers != null) {
            for (final QMHeader qmHeader : component.headers) {

                if (qmHeader.key.equals("leftButton") && qmHeader.gone == false) {

                    leftMiddleBarButton.setVisibility(View.VISIBLE);
                    activited = true;

                    if (qmHeader.icon == null || qmHeader.icon.equals("")) {
                        // As in the center variant, a missing icon is reported with a Toast and
                        // the button keeps its current background and label.
                        Toast.makeText(context, "There is no Icon for the leftButton of the Header", Toast.LENGTH_SHORT).show();
                    } else {
                        int bgImagID = context.getResources().getIdentifier(qmHeader.icon, "drawable",
                                context.getPackageName());

                        leftMiddleBarButton.setBackgroundResource(bgImagID);
                        leftMiddleBarButton.setText(context.getResources().getIdentifier(qmHeader.icon, "string",
                                context.getPackageName()));

                    }

                    leftMiddleBarButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                if (qmHeader.actionClass != null && !qmHeader.actionClass.equals("")) {

                                    Intent intent = new Intent(context, Class.forName(qmHeader.actionClass));
                                    context.startActivity(intent);
                                } else {
                                    // Reflective fallback used when the header names no
                                    // actionClass; titleOfActionClass is passed as the String
                                    // argument.
                                    Method method = context.getClass().getMethod("onLeftMiddleBarButtonClick", Context.class,
                                            String.class);
                                    method.invoke(context, context, qmHeader.titleOfActionClass);
                                }

                            } catch (ClassNotFoundException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setLeftMiddleBarButton - ClassNotFoundException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (IllegalAccessException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setLeftMiddleBarButton - IllegalAccessException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (SecurityException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setLeftMiddleBarButton - SecurityException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (NoSuchMethodException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setLeftMiddleBarButton - NoSuchMethodException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (IllegalArgumentException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setLeftMiddleBarButton - IllegalArgumentException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            } catch (InvocationTargetException e) {
                                ActivityUtility.showDebugMessage(context, "Method:setLeftMiddleBarButton - InvocationTargetException :" + e.getMessage());
                                Log.e(TAG, "error :" + e.getMessage());
                                e.printStackTrace();

                            }
                        }
                    });
                }
            }
            // Hidden when no qualifying "leftButton" header was found.
            if (!activited) {
                leftMiddleBarButton.setVisibility(View.GONE);
            }
        } else {
            return null;
        }
        return leftMiddleBarButton;

    }

    /**
     * Only visibility is managed: visible when some "progressBar" header is not gone, otherwise
     * GONE. Returns null when the view is missing or the component has no headers list.
     */
    public static final ProgressBar setLoadingProgressBar(Context context, QMComponent component) {

        Boolean activited = false;

        Activity activity = (Activity) context;
        ProgressBar loadingProgressBar = (ProgressBar) activity.findViewById(R.id.loadingProgressBar);

        if (loadingProgressBar == null) {
            return null;
        }
        if (component != null && component.headers != null) {
            for (QMHeader qmHeader : component.headers) {

                if (qmHeader.key.equals("progressBar") && qmHeader.gone == false) {

                    loadingProgressBar.setVisibility(View.VISIBLE);

                    activited = true;

                }
            }
            if (!activited) {
                loadingProgressBar.setVisibility(View.GONE);
            }
        } else {
            return null;
        }
        return loadingProgressBar;

    }

    /**
     * The component's background string is first tried as a drawable name. getIdentifier returns 0
     * when none exists, and the string is then treated as a color. For example, "#FF0000" has no
     * drawable, so it is parsed as red; a name matching a drawable in the package is used as that
     * resource.
     */
    public static final void setBackground(Context context, QMComponent qmComponent) throws Exception {
        int resBGColorBlack = context.getResources().getIdentifier(qmComponent.background, "drawable", context.getPackageName());
        if (resBGColorBlack == 0) {
            //its not an android drawable, just set the color
            setBackground(context, qmComponent.background);
        } else {
            setBackground(context, resBGColorBlack);
        }
    }

    static final void setBackground(Context context, String color) throws Exception {
        Activity act = (Activity) context;

        ViewGroup layout = ((ViewGroup) act.findViewById(R.id.layout));

        if (layout == null) {

            ActivityUtility.showDebugMessage(context,
                    "Failed to find R.id.layout.  Must name the view android:id=\"@+id/layout\"");
        } else {

            // White is applied first, so it stays as the background when the color string cannot
            // be applied.
            layout.setBackgroundColor(Color.WHITE);
            int _color;
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB and a fixed set of color names.
                _color = Color.parseColor(color);
                layout.setBackgroundColor(_color);
            } catch (IllegalStateException e) {
                ActivityUtility.showDebugMessage(context, "Failed to parse color " + color);
            }
        }

    }

    static final void setBackground(Context context, int resource) throws Exception {

        Activity act = (Activity) context;

        ViewGroup layout = ((ViewGroup) act.findViewById(R.id.layout));

        if (layout == null) {

            ActivityUtility.showDebugMessage(context,
                    "Failed to find R.id.layout.  Must name the view android:id=\"@+id/layout\"");
        } else {

            layout.setBackgroundColor(Color.WHITE);
            // The drawable replaces the white background set on the line before.
            layout.setBackgroundResource(resource);
        }

    }

    /**
     * The value is passed straight to setBackgroundColor, so it must be an ARGB color value, not a
     * resource id.
     */
    static final void setBackgroundColor(Context context, int resource) throws Exception {

        Activity act = (Activity) context;

        ViewGroup layout = ((ViewGroup) act.findViewById(R.id.layout));

        if (layout == null) {

            ActivityUtility.showDebugMessage(context,
                    "Failed to find R.id.layout.  Must name the view android:id=\"@+id/layout\"");
        } else {

            layout.setBackgroundColor(resource);
        }

    }

    /**
     * Returns null when no detail component is registered under the key; the launch helpers rely
     * on that null to skip launching.
     */
    public static final QMDetailComponent getDetailComponent(String detailComponentKey) {
        QMDetailComponent component = null;
        component = Globals.detailComponents.get(detailComponentKey);

        return component;
    }

    /**
     * An empty or null key reports nothing and shows a debug message; otherwise the event is
     * reported with the detail ids as given.
     */
    public static final void sendAnalytics(final Context context, String key, String... detailId) {

        if (!TextUtils.isEmpty(key)) {
            QuickAnalytics.getInstance().reportEvent(key, detailId);
        } else {
            ActivityUtility.showDebugMessage(context, "No associated analytics event name found in Application.xml");
        }
    }

    /**
     * Starts the QuickAnalytics session for the given key; resetApplicationStatus stops it when
     * the app goes to the background.
     */
    static final void startAnalyticsSession(Context ctx, String key) {
        QuickAnalytics.getInstance().startSession(ctx, key);

    }

    static final void stopAnalyticsSession() {
        QuickAnalytics.getInstance().stopSession("");
    }

    /**
     * Replaces any click listener that setRightMiddleBarButton put on the same button, so
     * whichever of the two runs last decides what the button does.
     */
    static final void setupSearchButtonAction(final Context context) {

        Button button = (Button) ((Activity) context).findViewById(R.id.rightMiddleBarButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    QMCommon.launchSearchView(context);
                }
            });
        }
    }

    /**
     * Stores the cursor under the tag and closes any cursor already stored under that tag. A blank
     * tag is replaced by the table size, doubled by concatenation until it is unused. For example,
     * with size 2 and "2" taken, the tag becomes "22", then "2222".
     */
    static final void manageCursor(Hashtable<String, Cursor> cursorRepo, Cursor cursor, String cursorTag) {

        if (cursorRepo != null && (cursor != null || cursorTag != null)) {

            if (TextUtils.isEmpty(cursorTag.trim())) {
                cursorTag = Integer.toString(cursorRepo.size());
                while (cursorRepo.containsKey(cursorTag)) {
                    cursorTag += cursorTag;
                }
            }

            // Closing before overwriting keeps a replaced cursor from staying open after it leaves
            // the table.
            if (cursorRepo.containsKey(cursorTag)) {
                Cursor oldCursor = cursorRepo.get(cursorTag);
                oldCursor.close();
            }
            cursorRepo.put(cursorTag, cursor);
        }
    }

    /**
     * Closes every stored cursor but leaves the entries in the table; a null table is ignored.
     */
    static final void clearCursorRepo(Hashtable<String, Cursor> cursorRepo) {
        if (cursorRepo != null) {
            Enumeration<Cursor> enumeration = cursorRepo.elements();
            while (enumeration.hasMoreElements()) {
                Cursor c = enumeration.nextElement();
                c.close();
            }
        }
    }

    /**
     * Coming back from the background starts again the database update service that
     * resetApplicationStatus stopped.
     */
    static void onStart(Context ctx) {
        // The flag is set only by resetApplicationStatus, so the update service restarts only
        // after the app was detected in the background.
        if (Application.getInBackgroundMode()) {
            Application.setInBackgroundMode(false);
            ctx.startService(new Intent(ctx, NewDatabaseUpdateService.class));
        }
    }

    /**
     * The receiver must be the one registered in initActivity; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered. Cursors are
     * closed before that.
     */
    public static final void onDestroy(Context ctx, BroadcastReceiver receiver, Hashtable<String, Cursor> cursorRepo) {
        clearCursorRepo(cursorRepo);

        if (receiver != null) {
            ctx.unregisterReceiver(receiver);
        }

    }

    /**
     * Order matters. The XML configuration fills Globals first. The database opens only once the
     * initial-encryption preference is set, with the SQLCipher native libraries loaded before
     * Database is touched. The preferences object is assigned before the preference writes below.
     */
    static final void initializeComponentsAndSessions(Context ctx) {
        QMGlobalsXMLParser.start(ctx);

        if (QMSharedPreferenceUtility.getBooleanSharedPreferences(ctx, "applicationHasDoneInitialDBEncryption", false)) {
            SQLiteDatabase.loadLibs(ctx);
            Database.getInstance(ctx, "ConferenceDB.db").parseTables();
        }

        // Mode 0 is Context.MODE_PRIVATE.
        QMSharedPreferenceUtility.settings = ctx.getSharedPreferences("MyPrefsFile", 0);

        initializeGlobalSharedPreferences(ctx);
    }

    /**
     * Sets globalTimeZone. An already saved zone is written back. With no saved zone and no zone
     * from timeZoneFromQuickstartCMS, it falls back to Globals.APPLICATION.TIMEZONE. With no saved
     * zone but a CMS zone present, nothing is written here.
     */
    static final void initializeGlobalSharedPreferences(Context ctx) {
        String previousTimeZone = DateTimeExtensions.getCurrentSavedTimeZone();
        if (TextUtils.isEmpty(previousTimeZone)) {
            String timeZoneFromQuickstartCMS = QMSharedPreferenceUtility.getStringSharedPreferences(ctx, "timeZoneFromQuickstartCMS");
            if (TextUtils.isEmpty(timeZoneFromQuickstartCMS)) {
                QMSharedPreferenceUtility.putStringSharedPreferences(ctx, "globalTimeZone", Globals.APPLICATION.TIMEZONE);
            }
        } else {
            QMSharedPreferenceUtility.putStringSharedPreferences(ctx, "globalTimeZone", previousTimeZone);
        }
    }

    /**
     * True when Globals.context, the components list or the detail components table is missing, or
     * either collection is empty; initActivity then reloads everything.
     */
    public static final boolean checkForNullQMComponentValue(Context ctx) {
        return Globals.context == null
                || Globals.components == null
                || Globals.detailComponents == null
                || Globals.components.isEmpty()
                || Globals.detailComponents.isEmpty();
    }

    private static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated from API 21 and may return only the caller's own tasks
        // there, so on newer devices the importance of this process is checked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == android.os.Process.myPid()) {
                        // Only IMPORTANCE_FOREGROUND counts as foreground, so a process that is
                        // visible but not foreground is reported as backgrounded.
                        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            // When the process list is null or does not contain this process, the app is treated
            // as not backgrounded.
            return false;
        }
        // Before Lollipop, the top activity of the most recent task is checked. If its package
        // differs from this app's, for example the launcher's, the app is in the background.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counterpart of onStart. When the app is in the background, it sets the background-mode flag,
     * stops the analytics session and stops the database update service; onStart later restarts
     * the service.
     */
    static final void resetApplicationStatus(Context ctx) {
        if (isApplicationBroughtToBackground(ctx)) {
            Application.setInBackgroundMode(true);
            QuickAnalytics.getInstance().stopSession("");
            ctx.stopService(new Intent(ctx, NewDatabaseUpdateService.class));
        }
    }

    /**
     * Component resolved by the latest initActivity call; it can be null when no bundle key has
     * resolved one yet.
     */
    public static QMComponent getComponent() {
        return qComponent;
    }

    /**
     * -1 until a component_index path has run; a later detail_key resolution leaves the old index
     * here.
     */
    public static int getComponentIndex() {
        return qComponentIndex;
    }

    /**
     * Null until the first initActivity call; after that, the table created by the most recent
     * call.
     */
    public static Hashtable<String, Cursor> getCursorsRepo() {
        return qCursorsRepo;
    }
}
