/*
 * Posts and removes the app's single mail notification, always under id 1, on the worker thread of
 * an IntentService. The static helpers pack a request into an intent whose action names the job
 * and start this service with the application context; onHandleIntent dispatches on that action.
 * showNotification records in a static flag whether the posted notification is about mod mail
 * only, and the mod-mail cancel request removes the notification only while that flag is set, so a
 * notification that also tells of regular mail survives it.
 */
package com.syrevo.android.reddit.mail;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.notification.MailNotificationHelper;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * Each request runs in turn on one worker thread, so the static flag is only read and written from
 * that thread by onHandleIntent.
 */
public class MailNotificationService extends IntentService {

    /**
     * Whether the notification under id 1 tells only of mod mail. Kept for this process only.
     */
    private static boolean lastNotificationModMailOnly;

    /**
     * The system creates the service through this no-argument constructor; the name given labels
     * the worker thread.
     */
    public MailNotificationService() {
        super(MailNotificationService.class.getSimpleName());
    }
    
    /**
     * The extra names here must match those read in onHandleIntent; startService only queues the
     * request and returns at once.
     */
    public static void notifyNewMail(String username, boolean hasMail, boolean hasModMail, int inboxCount) {
        final Context appContext = RedditIsFunApplication.getAppContext();
        final Intent startIntent = new Intent("notify_new_mail", null, appContext, MailNotificationService.class);
        startIntent.putExtra("username", username);
        startIntent.putExtra("has_mail", hasMail);
        startIntent.putExtra("has_mod_mail", hasModMail);
        startIntent.putExtra("inbox_count", inboxCount);
        appContext.startService(startIntent);
    }
    
    public static void cancelNotifications() {
        final Context appContext = RedditIsFunApplication.getAppContext();
        final Intent cancelIntent = new Intent("cancel_notifications", null,
                appContext, MailNotificationService.class);
        appContext.startService(cancelIntent);
    }
    
    /**
     * Removes a mail notification that was about mod mail only; one that also tells of other mail
     * stays.
     */
    public static void cancelModmailNotifications() {
        final Context appContext = RedditIsFunApplication.getAppContext();
        final Intent cancelIntent = new Intent("cancel_modmail_notifications", null,
                appContext, MailNotificationService.class);
        appContext.startService(cancelIntent);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService can be handed a null intent when restarted after its process went away,
        // so there is nothing to do.
        if (intent == null) {
            return;
        }
        
        final String action = intent.getAction();
        if ("notify_new_mail".equals(action)) {
            // If an extra is missing the request is treated as regular mail with no mod mail and
            // no count.
            showNotification(intent.getStringExtra("username"),
                    intent.getBooleanExtra("has_mail", true),
                    intent.getBooleanExtra("has_mod_mail", false),
                    intent.getIntExtra("inbox_count", 0));
        } else if ("cancel_modmail_notifications".equals(action)) {
            // The flag lives only in this process; after a restart it is false, so this request
            // then leaves any notification in place.
            if (lastNotificationModMailOnly) {
                final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1);
                lastNotificationModMailOnly = false;
            }
        } else if ("cancel_notifications".equals(action)) {
            final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the notification whatever it was about.
            notificationManager.cancel(1);
        }
    }
    
    /**
     * One entry means only an initial delay and no vibration segment; shared by every notification
     * posted with vibration off.
     */
    private static final long[] vibratePattern = new long[]{0L};
    
    private void showNotification(String username, boolean hasMail, boolean hasModMail, int inboxCount) {
        final AppSettings settings = AppSettings.getInstance();
        final String notificationStyle = settings.getMailNotificationStyle();
        // Example: hasMail false, hasModMail true gives true; both true gives false, so regular
        // mail decides the ticker, title and text.
        final boolean mailIsModMailExclusively = hasModMail && !hasMail;
        // Set before posting, so a later mod-mail cancel request sees what this notification is
        // about.
        lastNotificationModMailOnly = mailIsModMailExclusively;
        
        final Context appContext = RedditIsFunApplication.getAppContext();
        final Intent notificationIntent = new Intent(appContext, InboxActivity.class);
        notificationIntent.putExtra("com.syrevo.android.reddit.EXTRA_UNREAD_MAIL", true);
        // Tells the inbox screen whether the notification was about mod mail only.
        notificationIntent.putExtra("com.syrevo.android.reddit.EXTRA_MOD_MAIL", mailIsModMailExclusively);
        notificationIntent.setAction("android.intent.action.VIEW");
        
        final Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.mail)
                .setTicker(getString(mailIsModMailExclusively
                        ? R.string.modmail_notification_ticker
                        : R.string.mail_notification_ticker))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(appContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(appContext, 2, MailNotificationHelper.getDeleteIntent(), 0))
                .setSound(settings.getMailNotificationRingtone())
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setDefaults(settings.isMailNotificationVibrate() ? Notification.DEFAULT_VIBRATE : 0);
        
        // The big envelope style uses a custom layout, so no title or text is set for it.
        if ("MAIL_NOTIFICATION_STYLE_BIG_ENVELOPE".equals(notificationStyle)) {
            builder.setContent(new RemoteViews(appContext.getPackageName(), R.layout.big_envelope_notification));
        } else {
            final String title = getString(mailIsModMailExclusively
                    ? R.string.modmail_for_user
                    : R.string.mail_for_user,
                    username);
            
            final String text;
            if (mailIsModMailExclusively) {
                text = getString(R.string.modmail_notification_content);
            } else if (inboxCount > 0) {
                text = getResources().getQuantityString(R.plurals.mail_inbox_count_notification_content,
                        inboxCount, inboxCount);
            } else {
                text = getString(R.string.mail_notification_content);
            }
            
            builder.setContentTitle(title)
                    .setContentText(text);
        }
        
        if (!settings.isMailNotificationVibrate()) {
            // A pattern without any vibration segment
            builder.setVibrate(vibratePattern);
        }
        
        final NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 replaces any earlier mail notification instead of adding a second one.
        notificationManager.notify(1, builder.build());
    }

}
