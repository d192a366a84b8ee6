package com.syrevo.android.reddit.mail;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;

import java.util.concurrent.TimeUnit;

/**
 * Handles three actions on the worker thread. ACTION_VIEW runs a mail check, while "reset_alarm"
 * and "cancel_alarm" manage the repeating alarm. The static helpers route every request through
 * startService, so the AlarmManager calls all happen in onHandleIntent.
 */
public class CheckMailService extends IntentService {
	
    private static final String logTag = CheckMailService.class.getSimpleName();
    
    private static final Object mailCheckLock = new Object();

    /** The unique name of the periodic CheckMailJob. */
    private static final String CHECK_MAIL_WORK = "check_mail";

	public CheckMailService() {
		super(CheckMailService.class.getSimpleName());
	}
	
	public static void startMailCheck() {
	    Context context = RedditIsFunApplication.getAppContext();
		context.startService(buildCheckMailIntent());
	}
	
	private static Intent buildCheckMailIntent() {
	    Context context = RedditIsFunApplication.getAppContext();
	    return new Intent(Intent.ACTION_VIEW, null, context, CheckMailService.class);
	}
	
	public static void scheduleAlarm(long triggerInterval) {
	    Context context = RedditIsFunApplication.getAppContext();
	    Intent i = new Intent("reset_alarm", null, context, CheckMailService.class);
        i.putExtra("interval", triggerInterval);
        context.startService(i);
	}
	
	public static void cancelAlarm() {
	    Context context = RedditIsFunApplication.getAppContext();
	    context.startService(new Intent("cancel_alarm", null, context, CheckMailService.class));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		
		if (Intent.ACTION_VIEW.equals(action)) {
		    checkMailIfDue();
		} else if ("reset_alarm".equals(action)) {
			// A missing extra reads as 0. Zero or a negative value, which getIntervalMillis
			// returns for OFF, leaves any existing alarm untouched.
			long interval = intent.getLongExtra("interval", 0L);
            // The first alarm fires 5 minutes from now, then roughly every interval ms, e.g.
            // 1800000 for the 30-minute setting.
            if (interval > 0L) {
				((AlarmManager) getSystemService(Context.ALARM_SERVICE))
						.setInexactRepeating(
						        AlarmManager.ELAPSED_REALTIME_WAKEUP,
								SystemClock.elapsedRealtime() + 5 * 60 * 1000L /* 5 mins */,
								interval,
								createAlarmIntent());
			}
		} else if ("cancel_alarm".equals(action)) {
		    ((AlarmManager) getSystemService(ALARM_SERVICE))
		            .cancel(createAlarmIntent());
		}
	}
	
	private void checkMailIfDue() {
	    if (AppSettings.getInstance().isLoggedIn()) {
	        // The lock covers only the throttle check; the mail check itself runs after the lock
	        // is released.
	        synchronized (mailCheckLock) {
	            // See if it has been fewer than 5 minutes since the last mail check.
	            // If so, cannot check again yet.
	            SharedPreferences mailCheckPrefs = getSharedPreferences("LAST_MAIL_CHECK_TIME_MILLIS", Context.MODE_PRIVATE);
	            long lastMailCheckTimeMillis = mailCheckPrefs.getLong("lastMailCheckTimeMillis", 0L);
	            // Math.abs means a stored time in the future, after the clock is moved back, also
	            // counts by distance and can block for up to 5 minutes.
	            long timeSinceLast = Math.abs(System.currentTimeMillis() - lastMailCheckTimeMillis);
	            if (timeSinceLast < 5 * 60 * 1000L /* 5 minutes */) {
	                Log.i(logTag, "Last mail check was " + timeSinceLast + " ms ago. Cannot check for " + (5 * 60 * 1000L - timeSinceLast)  + " ms");
	                return;
	            }
	        }
	        
	        new MailCheckTask(this).doInBackground();
	    }
    }

	/**
	 * Runs one mail check on the calling thread, for CheckMailJob. The 5-minute throttle of the
	 * service's own check is skipped, since the job's schedule spaces the runs.
	 */
	public static void checkMail() {
	    if (AppSettings.getInstance().isLoggedIn()) {
	        new MailCheckTask(RedditIsFunApplication.getAppContext()).doInBackground();
	    }
	}

	/**
	 * Scheduling and cancelling both use request code 1 and the same ACTION_VIEW intent, so they
	 * refer to one PendingIntent. Changing either one makes cancel_alarm miss the scheduled alarm.
	 */
	private PendingIntent createAlarmIntent() {
		return PendingIntent.getService(
				getApplicationContext(),
				1,
				buildCheckMailIntent(),
				0);
	}

	/**
	 * How the repeating check runs for a MAIL_NOTIFICATION_SERVICE value: every intervalMillis,
	 * as CheckMailJob or by the repeating alarm. WorkManager repeats work no more often than every
	 * 15 minutes, so shorter intervals keep the alarm.
	 */
	public static final class ServiceType {
		public final long intervalMillis;
		public final boolean job;

		ServiceType(long intervalMillis, boolean job) {
			this.intervalMillis = intervalMillis;
			this.job = job;
		}
	}

	public static ServiceType serviceTypeFor(String pref) {
		long interval = getIntervalMillis(pref);
		return new ServiceType(interval, interval >= PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
	}

	/**
	 * Schedules the repeating check the way the type says, in place of the other way. An interval
	 * of 0 or less schedules nothing.
	 */
	public static void schedule(ServiceType type) {
		WorkManager workManager = WorkManager.getInstance(RedditIsFunApplication.getAppContext());
		if (type.job) {
			cancelAlarm();
			workManager.enqueueUniquePeriodicWork(CHECK_MAIL_WORK, ExistingPeriodicWorkPolicy.UPDATE,
					new PeriodicWorkRequest.Builder(CheckMailJob.class, type.intervalMillis, TimeUnit.MILLISECONDS).build());
		} else {
			workManager.cancelUniqueWork(CHECK_MAIL_WORK);
			scheduleAlarm(type.intervalMillis);
		}
	}

	/**
	 * Stops the repeating check, whether the alarm or CheckMailJob runs it.
	 */
	public static void cancelAll() {
		cancelAlarm();
		WorkManager.getInstance(RedditIsFunApplication.getAppContext()).cancelUniqueWork(CHECK_MAIL_WORK);
	}

	/**
	 * @param pref the MAIL_NOTIFICATION pref value
	 * @return alarm interval in milliseconds. If 0 or negative then no alarm should be set.
	 */
	public static long getIntervalMillis(String pref) {
		if ("MAIL_NOTIFICATION_SERVICE_OFF".equals(pref)) {
			return 0L;
		} else if ("MAIL_NOTIFICATION_SERVICE_5MIN".equals(pref)) {
			return 5 * 60 * 1000L;
		} else if ("MAIL_NOTIFICATION_SERVICE_30MIN".equals(pref)) {
			return 30 * 60 * 1000L;
		} else if ("MAIL_NOTIFICATION_SERVICE_1HOUR".equals(pref)) {
			return 60 * 60 * 1000L;
		} else if ("MAIL_NOTIFICATION_SERVICE_6HOURS".equals(pref)) {
			return 6 * 60 * 60 * 1000L;
		} else if ("MAIL_NOTIFICATION_SERVICE_1DAY".equals(pref)) {
			return 24 * 60 * 60 * 1000L;
		} else {
			// Any unrecognised value, including null, falls back to one day.
			return 24 * 60 * 60 * 1000L;
		}
	}
	
}
