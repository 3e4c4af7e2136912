/*
 * Builds and posts status-bar notifications with custom RemoteViews layouts. showNotification
 * posts one-off notifications that are removed when tapped. The inner ProgressNotification keeps
 * an ongoing notification with a progress bar and updates it in place. getNotificationIntent maps
 * a notification kind to the activity to open. Both showNotification and the ProgressNotification
 * constructor store the given Context in Globals.context when it is still null.
 */
package com.dralatix.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.message.MessagesActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;

public class NotificationUtility {

	/**
	 * Kind codes understood by getNotificationIntent; any other value falls back to
	 * ApplicationStart.
	 */
	public static final int NOTIFICATION_GLOBAL_ANNOUNCEMENT = 4;
	public static final int NOTIFICATION_MESSAGE_INBOX = 5;

	/**
	 * Posting with an ID already in use replaces that notification. A null destinationInt falls
	 * back to the intent for kind -1, which opens ApplicationStart.
	 */
	public static void showNotification(Context ctx, int notificationID, String notificationTitle, String notificationBody, Intent destinationInt){
		setGlobalsContextIfItIsBlank(ctx);
		
		String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(ns);
        Notification notification = new Notification(R.drawable.icon, ctx.getResources().getString(R.string.AppName), System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_push);
        contentView.setImageViewResource(R.id.notificationImage, R.drawable.icon);
        contentView.setTextViewText(R.id.notificationTitle, notificationTitle);
        contentView.setTextViewText(R.id.notificationBody, notificationBody);
        // Converted from milliseconds to seconds before formatting.
        long rightNow = System.currentTimeMillis() / 1000L;
        contentView.setTextViewText(R.id.notificationTime, DateTimeExtensions.formatTime(rightNow));
        notification.contentView = contentView;
        Intent notificationIntent = destinationInt != null ? destinationInt : getNotificationIntent(ctx,-1);
        
        // With request code 0 and no flags, an Intent that matches an existing PendingIntent
        // reuses it, extras included, rather than replacing them.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        // The notification is removed from the status bar when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationID, notification);
	}

    /**
     * Kinds -1, NOTIFICATION_GLOBAL_ANNOUNCEMENT and any unknown value all open ApplicationStart.
     * NOTIFICATION_MESSAGE_INBOX opens MessagesActivity with the extras folder=Inbox and
     * detail_key=MessageBox.
     */
    public static Intent getNotificationIntent(Context ctx, int notificationID) {

            Intent notificationIntent;
            switch(notificationID){
                        case NOTIFICATION_GLOBAL_ANNOUNCEMENT:
                        case -1:
                                    notificationIntent = new Intent(ctx, ApplicationStart.class);
                                    break;
                        case NOTIFICATION_MESSAGE_INBOX:
                                    notificationIntent = new Intent(ctx, MessagesActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("folder", "Inbox"); 
                                    b.putString("detail_key", "MessageBox");
                                    notificationIntent.putExtras(b);
                                    break;
                        default:
                                    notificationIntent = new Intent(ctx, ApplicationStart.class);
                                    break;            
            }
            return notificationIntent;
	 }
    
    public static void dismissNotification(Context ctx, int notificationID){
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(ns);
        notificationManager.cancel(notificationID);
    }
    
    private static void setGlobalsContextIfItIsBlank(Context ctx){
        // Only fills an empty slot, so a context stored earlier is never replaced; passing null
        // leaves Globals.context unset.
        if(Globals.context== null){
            Globals.context = ctx;
          }
    }
    
    /**
     * A non-static inner class, so creating one needs an enclosing NotificationUtility instance
     * (outer.new ProgressNotification(...)).
     */
    public class ProgressNotification {
    	private int notificationId;
		private Notification notification;
		private NotificationManager notificationManager;
		
		/**
		 * Posts the notification immediately as ongoing, with the text prefixed by the application
		 * short name.
		 */
		public ProgressNotification(Context ctx, int notificationID, String text, Intent destinationInt){
			setGlobalsContextIfItIsBlank(ctx);
			
			String ns = Context.NOTIFICATION_SERVICE;

			notificationManager = (NotificationManager) ctx.getSystemService(ns);
			notificationId = notificationID;
			notification = new Notification(R.drawable.icon, ctx.getResources().getString(R.string.AppName), System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_progress);
			contentView.setImageViewResource(R.id.status_icon, R.drawable.icon);
			contentView.setTextViewText(R.id.status_text, Globals.APPLICATION.APP_SHORT_NAME + " - " + text);
			notification.contentView = contentView;
			Intent notificationIntent = new Intent(ctx, ApplicationStart.class);
			// Reorder-to-front brings an existing ApplicationStart instance forward instead of
			// stacking a new one.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
			notification.contentIntent = contentIntent;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notificationManager.notify(notificationId, notification);
		}
		
		/**
		 * progress is drawn against a maximum of 100, so callers pass 0–100. Re-notifying with the
		 * same ID updates the notification in place.
		 */
		public void updateProgress(int progress){
			notification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
			notificationManager.notify(notificationId, notification);
		}
		
		/**
		 * Replaces the whole text, so the short-name prefix added in the constructor is not kept.
		 */
		public void updateTitle(String title){
			notification.contentView.setTextViewText(R.id.status_text, title );
			notificationManager.notify(notificationId, notification);
		}
		
		/**
		 * Required to remove it, since the ongoing flag prevents the user from dismissing it.
		 */
		public void cancel(){
			notificationManager.cancel(notificationId);
		}
	}
}
