/*
 * Decides, once the parent request has produced the current user's data, whether to show or cancel
 * the mail notification and the mail indicator, then stores the time of the check in private
 * preferences. A kind of mail counts only when its check setting is on, and the off notification
 * style always takes the cancel path. clearLastCheckTime removes the same stored time, so it and
 * saveLastCheckTime must keep the preferences file name and key in step.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.notification.MailNotificationHelper;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.CurrentUserRequest;

/**
 * Asynchronous task that shows or cancels the mail notification depending on the current user's mail flags.
 */
public class MailCheckTask extends CurrentUserRequest<Void> {
    
    private static final String logTag = MailCheckTask.class.getSimpleName();

    public MailCheckTask(Context context) {
        super(context);
    }
    
    /**
     * Performs the check.
     */
    @Override
    public Void doInBackground(Void... params) {
        // Adds nothing to the parent's background work.
        return super.doInBackground(params);
    }

    @Override
    protected Void onUserParsed(UserThing user) {
        Log.i(logTag, "has_mail:" + user.getHasMail() + " has_mod_mail:" + user.getHasModMail());
        final AppSettings settings = AppSettings.getInstance();
        // Example: the server reports regular mail but regular-mail checking is off, so hasMail is
        // false; if mod mail is also false or unchecked, the else branch cancels.
        final boolean hasMail = user.getHasMail() && settings.isCheckRegularMail();
        final boolean hasModMail = user.getHasModMail() && settings.isCheckModMail();
        // The count is narrowed from long to int; a count beyond the int range would wrap.
        int inboxCount = (int) user.getInboxCount();
        
        // The constant sits on the left, so a null style counts as showing notifications.
        boolean showNotifications = !"MAIL_NOTIFICATION_STYLE_OFF".equals(
                settings.getMailNotificationStyle());
        // only notify if at least one type of mail exists
        if ((hasMail || hasModMail) && showNotifications) {
            MailNotificationService.notifyNewMail(user.getName(), hasMail, hasModMail, inboxCount);
            MailNotificationHelper.setMailIndicator(context);
        } else {
            // The cancel path runs on every check that finds no mail, so a notification left from
            // an earlier check goes away once the mail is read.
            MailNotificationService.cancelNotifications();
            MailNotificationHelper.clearMailIndicator(context);
        }
        
        // Mark the last time we checked for reddit mail
        saveLastCheckTime();
        
        return null;
    }
    
    private void saveLastCheckTime() {
        long checkTime = System.currentTimeMillis();
        Log.i(logTag, "checked reddit mail at " + checkTime);
        // File name and key must match those in clearLastCheckTime.
        SharedPreferences sp = context.getSharedPreferences("LAST_MAIL_CHECK_TIME_MILLIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastMailCheckTimeMillis", checkTime);
        // apply writes to disk asynchronously, so the background thread does not wait for the
        // write.
        editor.apply();
    }
    
    /**
     * Static and uses the application context, so it can be called without a task instance.
     */
    public static void clearLastCheckTime() {
        SharedPreferences sp = RedditIsFunApplication.getAppContext().getSharedPreferences("LAST_MAIL_CHECK_TIME_MILLIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("lastMailCheckTimeMillis");
        editor.apply();
    }
}
