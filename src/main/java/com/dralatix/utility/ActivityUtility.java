/*
 * Static helpers that build Android intents and launch them from a given context: a web page in
 * the device browser or in QMWebActivity, a calendar event, the dialer, an email chooser and a
 * document viewer. Attendee message buttons are wired by the messaging type in Globals.SETTINGS,
 * and a click leads either to the in-app composer flow or to the email chooser. Toast helpers, an
 * online check, a home-page icon count and screen-size readers are also here; the size readers
 * also store their values in Globals.CUSTOM. The dialog helpers pick a dark Holo theme on API 11
 * and above, and the Twitter screen uses them for its alerts.
 */
package com.dralatix.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

import java.io.File;
import java.util.TimeZone;

public class ActivityUtility {

	public static final int ACTIVITY_UTILITY_SHOW_EMAIL_COMPOSER_REQUEST_CODE = 932369;

	public static void openInDeviceBrowser(Context context, String url) {
		if (!Globals.isOnline(context)) {
			String message = context
					.getString(R.string.missing_required_internet_prefix)
					+ " load this page.";
			showShortToastMessage(context, message);
		} else {
			Intent internetIntent = null;

			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			internetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			context.startActivity(internetIntent);
		}
	}
	
	public static void openUrlInAppBrowser(Context context, String title, String url, boolean enableZooming, boolean enableJavascript){
		Intent myIntent = new Intent(context, QMWebActivity.class);
		Bundle sendBundle = new Bundle();
		
		
		// The launch bundle comes from QMWebActivity's own helper, given the title and url, and it
		// replaces the empty bundle made above.
		sendBundle = QMWebActivity.setBundleForQMWebActivity(false, true, true, true, title, url, null);
		
		myIntent.putExtras(sendBundle);
		context.startActivity(myIntent);
		
	}

	/**
	 * Opens the device calendar's edit screen with an event filled in; start and end arrive as
	 * seconds since the epoch and are sent as milliseconds.
	 */
	public static void createCalendarEventOnDevice(Context context,
			String title, String description, long start, long end,
			String location) {

		// Make the time in milliseconds
		start = start * 1000L;
		end = end * 1000L;

		// Create Event on device
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("allDay", false);
		intent.putExtra("description", description);
		intent.putExtra("eventLocation", location);

		// Shift the times by the difference between the event time zone and the device time zone
		int offsetHere1 = TimeZone.getDefault().getOffset(start);
		int offsetHere2 = TimeZone.getDefault().getOffset(end);
		TimeZone modifiedTimezone = DateTimeExtensions.getCurrentTimeZone();
		int offsetDev1 = modifiedTimezone.getOffset(start);
		int offsetDev2 = modifiedTimezone.getOffset(end);

		// Each end uses the offsets at its own instant, so a daylight-saving change between start
		// and end is handled separately. Example: a device zone of UTC+1 gives 3,600,000 and a
		// DateTimeExtensions zone of UTC-5 gives -18,000,000, so diff is -21,600,000 and the time
		// moves six hours earlier.
		int diff1 = offsetDev1 - offsetHere1;
		int diff2 = offsetDev2 - offsetHere2;
		start = start + diff1;
		end = end + diff2;

		// The date is in milliseconds since January 1, 1970
		intent.putExtra("beginTime", start);
		intent.putExtra("endTime", end);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void dialNumber(Context context, Uri uri) {

		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(callIntent);

	}

	public static void showEmailComposer(Context context, String addressMail,
			String subjectMail, String bodyMail) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { addressMail });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectMail);
		sendIntent.putExtra(Intent.EXTRA_TEXT, bodyMail);

		// The chooser makes the user pick a sending app each time; the single address goes in as a
		// one-element array, the form EXTRA_EMAIL takes.
		context.startActivity(Intent.createChooser(sendIntent, "Sending Email..."));
	}

	public static void setMessageButtonOnClickListener(final Context context,
			View btnMessage, final Attendee qAttendee) {
		// Both the inApp and the email settings send the click to the in-app composer flow; only
		// the device setting opens an outside email app.
		if (Message.MESSAGING_TYPE.inApp
				.equals(Globals.SETTINGS.MESSAGING_TYPE_OPTION)
				|| Message.MESSAGING_TYPE.email
						.equals(Globals.SETTINGS.MESSAGING_TYPE_OPTION)) {

			btnMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startInAppMessageComposerForAttendee(context, qAttendee);
				}
			});

		} else if (Globals.SETTINGS.MESSAGING_TYPE_OPTION
				.equals(Message.MESSAGING_TYPE.device)) {

			String attendeeEmail = qAttendee.getString("email");

			// The button shows only when the attendee has an email and allows messages. Otherwise
			// INVISIBLE hides it but keeps its space, while any other messaging type uses GONE and
			// takes it out of the layout.
			if (!TextUtils.isEmpty(attendeeEmail)
					&& qAttendee.getBoolean("allowMessage")) {
				btnMessage.setEnabled(true);
				btnMessage.setVisibility(View.VISIBLE);
				btnMessage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEmailComposer(context,
								qAttendee.getString("email"), "", "");
					}
				});
			} else {
				btnMessage.setEnabled(false);
				btnMessage.setVisibility(View.INVISIBLE);
			}
		} else {
			btnMessage.setVisibility(View.GONE);
		}
	}

	public static void startInAppMessageComposerForAttendee(Context context,
			Attendee qAttendee) {
		// A NullPointerException anywhere in these lookups, such as from a null attendee, lands in
		// the catch. That repeats the login check and, when the user is logged in, opens the
		// composer with no recipient bundle.
		try {
			if (qAttendee.getBoolean("allowMessage")) {
				Bundle bundle = new Bundle();
				String messageTo = qAttendee
						.getString("firstName")
						+ " "
						+ qAttendee.getString("lastName");
				String currentUserAttendeeId = User.getUserAttendeeId();
				// An empty attendee id for the current user means no login, so a toast appears and
				// the login screen opens instead of the composer.
				if (TextUtils.isEmpty(currentUserAttendeeId)) {
					Toast.makeText(context,
							"You must login in order to message this attendee.",
							Toast.LENGTH_SHORT).show();
					QMCommon.launchDetailsActivity(context, new Bundle(),
							"LoginDetails");
				} else {
					// The composer gets the recipient as "First Last", the recipient's attendee id
					// and its screen title.
					bundle
							.putString("to",
									messageTo);
					bundle.putString("toAttendeeId",
							qAttendee.getString("attendeeId"));
					bundle.putString("activity_title", "Compose Message");
					QMCommon.launchDetailsActivity(context, bundle,
							"MessageComposeView");
				}
			} else {
				showShortToastMessage(context, TextUtility.getTextFromResource(
						context, R.string.unableToMessageUser));
			}
		} catch (NullPointerException e) {
			String currentUserAttendeeId = User.getUserAttendeeId();
			if (TextUtils.isEmpty(currentUserAttendeeId)) {
				Toast.makeText(context,
						"You must login in order to message this attendee.",
						Toast.LENGTH_SHORT).show();
				QMCommon.launchDetailsActivity(context, new Bundle(),
						"LoginDetails");
			} else {
				QMCommon.launchDetailsActivity(context, null,
						"MessageComposeView");
			}
		}
	}

	public static final void showShortToastMessage(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

	public static final void showLongToastMessage(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}

	public static final void showSmartToastMessage(Context ctx, String message) {
		final Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
		toast.show();
		final View toastView = toast.getView();
		// Tapping the toast hides its view.
		toastView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toastView.setVisibility(View.GONE);
			}
		});
		// Longer display comes from showing the same toast again every second: 40 ms per character
		// with a 2000 ms floor. A 100-character message gives 4000 ms and shows again at 1000,
		// 2000 and 3000 ms; a 30-character one gives 2000 ms and shows again once, at 1000. new
		// Handler() binds to the calling thread's Looper, so this must run on such a thread,
		// normally the UI thread.
		long timeToShow = 40 * message.length();
		if (timeToShow < 2000) {
			timeToShow = 2000;
		}
		for (int i = 1000; i < timeToShow; i += 1000) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.show();
				}
			}, i);
		}

	}
	
	/**
	 * Returns false after a short toast when offline, so callers can stop before a network action.
	 */
	public static boolean isOnlineForAction(Context context){
		if (!Globals.isOnline(context)) {
			String message = context
					.getString(R.string.missing_required_internet_prefix)
					+ "perform this action";
			ActivityUtility.showShortToastMessage(context, message);
			return false;
		}
		return true;
	}

	/**
	 * Show in-app Toast to assist in debugging
	 * 
	 * @param ctx
	 * @param message
	 * @param length
	 *            - Toast.[LENGTH_SHORT|LENGTH_LONG]
	 */
	public static void showDebugMessage(Context ctx, String message,
			int length) {
		if (Globals.isRunningDebugMode(ctx)) {
			ActivityUtility.showShortToastMessage(ctx, message);
		}
	}

	/**
	 * DEFAULT: Toast Length is LENGTH_SHORT
	 * 
	 * @see #showDebugMessage(Context, String, int)
	 * @param ctx
	 * @param message
	 */
	public static void showDebugMessage(Context ctx, String message) {
		ActivityUtility.showDebugMessage(ctx, message, Toast.LENGTH_SHORT);
	}

	/**
	 * Returns an Intent to open a document. Use startActivity(NAME) to attempt
	 * to find a partner application that can open the target document.
	 * 
	 * @param path
	 */
	public static Intent getOpenDocumentIntent(String path) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The path is lowercased only for matching, so "Report.PDF" counts as a PDF. An extension
		// not listed leaves the intent with no data or type at all. ".docx" never ends with
		// ".doc", so the order of those two checks does not matter.
		String extension = path.toLowerCase();
		if (extension.endsWith(".pdf")) {
			intent.setDataAndType(uri, "application/pdf");
		} else if (extension.endsWith(".png")) {
			intent.setDataAndType(uri, "image/png");
		} else if (extension.endsWith(".jpeg")) {
			intent.setDataAndType(uri, "image/jpeg");
		} else if (extension.endsWith(".doc")) {
			intent.setDataAndType(uri, "application/msword");
		} else if (extension.endsWith(".ppt")) {
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if (extension.endsWith(".docx")) {
			intent.setDataAndType(uri,
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		}
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public interface ActivityUtilityOnClickListener extends
			UtilityCallbackInterface {
		public void onEmailClick(String emailAddress);
	}

	public static int getTotalNumberOfIconsPerPage() {
		int numCol = Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS;
		int numRow = Globals.SETTINGS.HOME_NUMBER_OF_ROWS;

		// The tablet flag comes from shared preferences; when it is set, the tablet grid sizes
		// replace the phone ones, so for example 4 columns by 3 rows gives 12 icons per page.
		if (QMSharedPreferenceUtility.getBooleanSharedPreferences(
				Globals.context, "deviceIsTablet")) {
			numCol = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS;
			numRow = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS;
		}

		int totalNumberOfIconsPerPage = numCol * numRow;
		return totalNumberOfIconsPerPage;
	}

	public static int getWindowHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The value is the default display's height in pixels, also cached in Globals.CUSTOM as a
		// side effect.
		Globals.CUSTOM.SCREEN_HEIGHT = dm.heightPixels;
		return Globals.CUSTOM.SCREEN_HEIGHT;
	}

	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Globals.CUSTOM.SCREEN_WIDTH = dm.widthPixels;
		return Globals.CUSTOM.SCREEN_WIDTH;
	}

	@TargetApi(11)
	public static AlertDialog.Builder getAlertDialogBuilder(Context context){
		AlertDialog.Builder builder;
		
		// @TargetApi only silences the lint check; this runtime test is what keeps the themed
		// constructor off devices below API 11.
		if(Build.VERSION.SDK_INT < 11){
			//pre honeycomb
			builder = new AlertDialog.Builder(context);
		}
		else{
			//honeycomb or greater
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		}
		
		return builder;
	}
	
	@TargetApi(11)
	public static ProgressDialog getProgressDialog(Context context, boolean isIndeter, String title, String message){
		ProgressDialog pd;
		
		if(Build.VERSION.SDK_INT < 11){
			//pre honeycomb
			pd = new ProgressDialog(context);
		}
		else{
			//honeycomb or greater
			pd = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
		}

		// The dialog is only configured here, not shown; the caller must call show.
		pd.setIndeterminate(isIndeter);
		pd.setTitle(title);
		pd.setMessage(message);
		
		return pd;
	}
	
}
