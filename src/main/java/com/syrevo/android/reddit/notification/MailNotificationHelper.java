package com.syrevo.android.reddit.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syrevo.android.reddit.mail.MailCheckTask;

/**
 * Keeps the unread mail indicator, a flag in the "mail_indicator" preferences that is set while
 * the mail notification is up, and clears the mail state when the user logs out.
 */
public class MailNotificationHelper {

    /**
     * Broadcast when the user dismisses the mail notification.
     */
    public static Intent getDeleteIntent() {
        return new Intent("com.syrevo.android.reddit.MAIL_NOTIFICATION_DELETED");
    }

    public static void setMailIndicator(Context context) {
        putMailIndicator(context, true);
    }

    public static void clearMailIndicator(Context context) {
        putMailIndicator(context, false);
    }

    private static void putMailIndicator(Context context, boolean hasMail) {
        context.getSharedPreferences("mail_indicator", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("hasMail", hasMail)
                .apply();
    }

    /**
     * Removes the mail notification (id 1, the one MailNotificationService posts) and the
     * indicator.
     */
    public static void cancelAll(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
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
