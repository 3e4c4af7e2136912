/*
 * Holds the app's mutable runtime settings as public static fields in nested holder classes,
 * alongside helpers that read shared state. The static context is the one piece of state the
 * helpers share: setContext sets it, isOnline fills it when it is still null, and
 * isRunningDebugMode and killAppInDebug fall back on it. Component lookups scan the static
 * components list, which must be assigned before any of them runs. The debug check stores its
 * answer in a private string, so only the first call asks the package manager. getRpcUrl builds
 * its URL from a private base URL that only setBaseUrl can change.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.NestedEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class Globals {

    /**
     * Colours are hex strings, all defaulting to "#000000"; none are final, so they can be
     * replaced at runtime.
     */
    public static class STYLE {
        public static String BAR_TINT_RGB_COLOR = "#000000";
        public static String PRIMARY_RGB_COLOR = "#000000";
        public static String SECONDARY_RGB_COLOR = "#000000";
        public static String TERTIARY_RGB_COLOR = "#000000";
        public static String QUATERNARY_RGB_COLOR = "#000000";
        public static String QUINARY_RGB_COLOR = "#000000";
    }

    public static class CUSTOM {

        public enum HOME_MENU_TYPE {
            none,
            setting,
            logout,
        }

        /**
         * 3 * 60 * 1000 = 180000 ms, three minutes; the response timeout below uses the same
         * value.
         */
        public static final int CONNECTION_REQUEST_TIMEOUT = 3* 60 * 1000;
        public static final int CONNECTION_RESPONSE_TIMEOUT =  3* 60 * 1000;

        public static Document.DOCUMENT_VIEW_TYPE DOCUMENT_VIEW_TYPE_OPTION = Document.DOCUMENT_VIEW_TYPE.showSummary;

        /* Database */
        public static String DB_LOCATION = "";
        public static boolean DB_IS_ENCRYPTED = false;
        public static Integer DB_UPDATE_TIME = 0;
        public static String DB_DOWNLOAD_URL = "";
        public static String CONTENT_DOWNLOAD_URL = "";

        /* Home / Component */
        public static boolean HOME_COMPONENT_SORT = true;

        /* Interactive Map */
        public static boolean INTERACTIVE_MAP_DOWNLOAD_NEW_IND = true;

        /* Misc */
        public static String PACKAGE_NAME = "";
        public static int SCREEN_WIDTH = 0;
        public static int SCREEN_HEIGHT = 0;
        public static int SPLASH_COUNT = 1;

    }

    public static class APPLICATION {
        /* Xml */
        public static String APP_XML_URL = "";
        public static String APP_SHORT_NAME = "";
        public static float VERSION = 0f;
        public static String RELEASE = "";

        /* API */
        public static String APP_KEY = "";
        /**
         * Has no initializer, so it starts as null, unlike its neighbours, which start as empty
         * strings.
         */
        public static String TRUSTED_HOST;
        /**
         * Private, so setBaseUrl is the only writer and getRpcUrl the only reader in this class.
         */
        private static String BASE_URL = "";
        public static String ANALYTICS_URL = "";
        public static String PUSH_URL = "";
        public static String RPC_VERSION = "";

        /* Timezone */
        public static String TIMEZONE = "";

        /* Login */
        public static NestedEvent.LOGIN_TYPE LOGIN_TYPE_2 = NestedEvent.LOGIN_TYPE.none;

        /* Event */
        public static boolean IS_CONFERENCE = true;
        public static String EVENT_LOCATION = "";
        public static String EVENT_DATE = "";

    }

    public static class SETTINGS {

        /* Ads */
        public static boolean BANNER_AD_ENABLED = false;

        /* Database */
        public static long DB_POLL_TIME = 30*60; // 30 MIN
        /**
         * Both poll times count seconds: 30 * 60 = 1800 s above, against 3600 s here.
         */
        public static long DB_POLL_TIME_INFREQUENT = 3600; // 1 HOUR
        public static int DB_UPDATE_THRESHOLD = 200000;

        /* Facebook */
        public static String FACEBOOK_FAN_PAGE_URL = "";

        /* Home */
        public static String HOME_VERTICAL_BACKGROUND = "";
        public static String HOME_HORIZONTAL_BACKGROUND = "";
        public static int HOME_NUMBER_OF_COLUMNS = 3;
        public static int HOME_NUMBER_OF_ROWS = 3;
        public static int HOME_TABLET_NUMBER_OF_COLUMNS = 3;
        public static int HOME_TABLET_NUMBER_OF_ROWS = 3;
        public static CUSTOM.HOME_MENU_TYPE HOME_MENU_TYPE_OPTION = CUSTOM.HOME_MENU_TYPE.none;

        /* Interactive Map */
        public static Boolean INTERACTIVE_MAP_ENABLED = false;

        /* Messaging */
        public static Message.MESSAGING_TYPE MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.none;

        /* My Schedule */
        public static MySchedule.MYSCHEDULE_TYPE MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.local;

        /* Nested */
        public static String NESTED_FIRST_CLASS_LAUNCH = "";
        public static boolean NESTED_IS_NESTED_APP = false;
        public static boolean NESTED_SHOW_EVENT_DETAILS = true;

        /* Search */
        public static Boolean SEARCH_UNIVERSAL_ENABLED = true;

        /* Settings */
        public static boolean SETTINGS_RECEIVE_MESSAGES = true;
        public static boolean SETTINGS_SHOW_EMAIL = true;
        public static boolean SETTINGS_SHOW_PHONE = true;

        /* Splash Screen */
        public static int SPLASH_DURATION = 5000;

        /* Twitter */
        public static String TWITTER_CON_SECRET = "";
        public static String TWITTER_CON_KEY = "";
        public static String TWITTER_HASH_CODE = "";
        public static String TWITTER_TWEET_TAGS = "";
        /**
         * A single list instance shared by every reader; ArrayList does no locking of its own.
         */
        public static ArrayList<String> TWITTER_hashTags = new ArrayList<String>();

        /* Video Splash */
        public static String VIDEO_INTRO_NAME = "";
    }

    public static Hashtable<String, String> analytics;
    /**
     * Stays null until assigned, and componentsContain, getComponentWithClass and
     * getComponentsWithClass call size() on it without checking, so it must be filled first.
     */
    public static ArrayList<QMComponent> components;
    public static Hashtable<String, QMDetailComponent> detailComponents;
    /**
     * Cached debug flag as "true" or "false"; null or empty means isRunningDebugMode has not yet
     * computed it.
     */
    private static String isDebugMode;

    /**
     * Shared across the app; isOnline, isRunningDebugMode (when passed null) and killAppInDebug
     * all read it.
     */
    public static Context context = null;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Returns true when the active network reports connected, or when it is still connecting and a
     * quick HTTP probe gets a 200 response; otherwise, including when there is no active network,
     * it returns false.
     */
    public static boolean isOnline(Context _context) {
        boolean online = false;
        // The argument only seeds the static context while that is null; once set, later arguments
        // are ignored. At least one of the two must be non-null to reach getSystemService.
        if (context == null && _context != null) {
            context = _context;
        }
        try {

            ConnectivityManager cm = (ConnectivityManager) (context).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected() == true) {
                    online = true;
                } else {
                    // A network that is still connecting is not trusted as is; the probe below
                    // decides.
                    boolean connecting = info.isConnectedOrConnecting();
                    if (connecting == true) {
                        URL url = new URL("http://www.google.com");
                        HttpURLConnection urlc = (HttpURLConnection) url
                                .openConnection();
                        // The connect attempt gives up after one second; no read timeout is set.
                        urlc.setConnectTimeout(1000);
                        urlc.connect();
                        if (urlc.getResponseCode() == 200) {
                            online = true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A failed probe only logs the stack trace, and online stays false.
            e.printStackTrace();
        }

        return online;
    }

    /**
     * True only if the active network is of type TYPE_WIFI and connected; a missing active network
     * or any other type gives false.
     */
    public static boolean isUsingWifi(Context context) {
        ConnectivityManager netMg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = netMg.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }

        int netType = netInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return netInfo.isConnected();
        }
        return false;
    }

    /**
     * Same check as isUsingWifi but for TYPE_MOBILE.
     */
    public static boolean isUsingCellular(Context context) {
        ConnectivityManager netMg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = netMg.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        int netType = netInfo.getType();
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            return netInfo.isConnected();
        }
        return false;
    }

    /**
     * helper method to detect if app is a debuggable build;
     * the result is cached after the first lookup
     *
     * @param ctx
     * @return
     */
    public static boolean isRunningDebugMode(Context ctx) {
        // A null argument falls back to the static context.
        if (ctx == null) {
            ctx = context;
        }
        boolean isRunningDebugMode = false;
        // A cached "true" or "false" is parsed back and returned without asking the package
        // manager again.
        if (!TextUtils.isEmpty(isDebugMode)) {
            isRunningDebugMode = Boolean
                    .valueOf(isDebugMode);
        } else {
            try {
                // Reads this app's own package flags; FLAG_DEBUGGABLE set means a debuggable
                // build.
                PackageInfo packageInfo = ctx.getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), 0);
                int flags = packageInfo.applicationInfo.flags;
                if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    isRunningDebugMode = true;
                }
            } catch (Exception e) {
                // ignore
            }

            // Stores the result even when the lookup threw and the answer stayed false, so a
            // failure is cached as "false" too.
            Globals.isDebugMode = Boolean.valueOf(isRunningDebugMode).toString();
        }
        return isRunningDebugMode;
    }

    /**
     * Encryption is wanted exactly when the build is not debuggable.
     */
    public static boolean shouldEncryptDB(Context context) {
        return !isRunningDebugMode(context);
    }


    /**
     * Does the component exist?
     *
     * @param classname
     * @return
     */
    public static boolean componentsContain(Class classname) {
        // Matches Class.getName(), the fully qualified name such as "com.example.Foo", against
        // each component's className string, so simple names in className never match.
        int size = components.size();
        String name = classname.getName();
        for (int i = 0; i < size; i++) {
            QMComponent comp = components.get(i);
            if (comp.className.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the first instance in the components list with matching class type
     * returns null if there is no instance
     *
     * @param classname
     * @return the first instance in the list matching the class name
     */
    public static QMComponent getComponentWithClass(Class classname) {
        // Scans in list order and returns the first match, so with duplicates the earlier entry
        // wins; null when none match.
        int size = components.size();
        String name = classname.getName();
        for (int i = 0; i < size; i++) {
            QMComponent component = components.get(i);
            if (component.className.equals(name)) {
                return component;
            }

        }


        return null;

    }

    /**
     * Get all instances in the components list with matching class type
     * return an empty ArrayList if there are no instances
     *
     * @param classname
     * @return an ArrayList of QMComponents with matching class type
     */
    public static ArrayList<QMComponent> getComponentsWithClass(Class classname) {
        // Same scan as getComponentWithClass but keeps every match in list order; returns an empty
        // list, never null, when none match.
        ArrayList<QMComponent> cmps = new ArrayList<QMComponent>();

        int size = components.size();
        String name = classname.getName();
        for (int i = 0; i < size; i++) {
            QMComponent comp = components.get(i);
            if (comp.className.equals(name)) {
                cmps.add(comp);
            }
        }

        return cmps;
    }

    /**
     * Joins three fields with slashes, e.g. base "base", key "key" and version "2" give
     * "base/key/2"; fields left empty still add their slashes, giving "//" when all three are
     * empty.
     */
    public static String getRpcUrl() {
        return APPLICATION.BASE_URL + "/" + APPLICATION.APP_KEY
                + "/" + APPLICATION.RPC_VERSION;
    }

    public static void setBaseUrl(String url) {
        APPLICATION.BASE_URL = url;
    }

    public static void killAppInDebug() {
        // The process is killed only in debuggable builds, judged from the static context;
        // otherwise the call does nothing.
        if (isRunningDebugMode(context)) {
           android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


}
