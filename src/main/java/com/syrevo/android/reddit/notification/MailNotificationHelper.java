package com.syrevo.android.reddit.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syrevo.android.reddit.mail.MailCheckTask;

/**
 * The unread mail indicator is the mail notification (id 1) that MailNotificationService posts:
 * it goes when a check finds no new mail, when notifications are turned off and when the user logs
 * out.
 */
public class MailNotificationHelper {

    /**
     * Broadcast when the user dismisses the mail notification.
     */
    public static Intent getDeleteIntent() {
        return new Intent("com.syrevo.android.reddit.MAIL_NOTIFICATION_DELETED");
    }

    /**
     * Called after MailNotificationService was asked to post the notification, which is the
     * indicator; nothing more to keep.
     */
    public static void setMailIndicator(Context context) {
    }

    public static void clearMailIndicator(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    public static void cancelAll(Context context) {
        clearMailIndicator(context);
    }

    /**
     * The next user starts with no indicator and is checked for mail without waiting.
     */
    public static void onLogout(Context context) {
        clearMailIndicator(context);
        MailCheckTask.clearLastCheckTime();
    }
}
