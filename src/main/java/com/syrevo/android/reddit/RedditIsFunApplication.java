/*
 * Sets up the application when it starts. It stores the application context in a static field and
 * disables the leak watcher. It then sets up Crashlytics from the auto error reporting setting,
 * registers LoganSquare type converters and starts BigImageViewer with a Glide-backed loader. The
 * static version getters read package info through the stored context, so they need onCreate to
 * have run. It also gives WorkManager a default configuration.
 */
package com.syrevo.android.reddit;

import com.github.piasy.biv.BigImageViewer;
import com.syrevo.android.reddit.http.glide.BigImageGlideLoader;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import android.util.Log;

import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.converters.ThingTypeConverter;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.squareup.leakcanary.RefWatcher;

import io.fabric.sdk.android.Fabric;

public class RedditIsFunApplication extends MultiDexApplication implements Configuration.Provider {
	
	private static final String tag = RedditIsFunApplication.class.getSimpleName();

	protected RefWatcher refWatcher;

	static Context appContext;
	@Override
	public void onCreate() {
		super.onCreate();
		// The anonymous Runnable is run at once on the calling thread, so this work is not
		// deferred.
		new Runnable() {
			@Override
			public void run() {
				appContext = getApplicationContext();
				disableLeakCanary();

				AppSettings settings = AppSettings.getInstance();
				// The reporting setting is read once at startup. If the user has turned off
				// automatic error reporting, Crashlytics core is built disabled.
				Fabric.with(RedditIsFunApplication.this, new Crashlytics.Builder()
						.core(new CrashlyticsCore.Builder()
								.disabled(!settings.isAutoErrorReporting())
								.build())
						.build());

				registerTypeConverters();
				BigImageViewer.initialize(new BigImageGlideLoader(RedditIsFunApplication.this));
			}
		}.run();
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * WorkManager starts on first use with this configuration (the scheduled mail check,
	 * CheckMailJob, is its work).
	 */
	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}

	public static int getVersionCode() {
		int versionCode;
		Context context = appContext;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, "Package name not found.", e);
			// If the package's own info cannot be found, the code returns the fixed value 84
			// instead of throwing.
			versionCode = 84;
		}
		return versionCode;
	}

	public static String getVersionName() {
		String versionName;
		Context context = appContext;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, "Package name not found.", e);
			// The fixed name "2.0" is returned when the package info lookup fails.
			versionName = "2.0";
		}
		return versionName;
	}

	public static RefWatcher getRefWatcher(Context context) {
		// The cast requires that the given context belongs to this application. The result is
		// whatever disableLeakCanary stored.
		RedditIsFunApplication application = (RedditIsFunApplication) context.getApplicationContext();
		return application.refWatcher;
	}

	/**
	 * Protected, so a subclass can override it. Here it sets refWatcher to the disabled watcher.
	 */
	protected void disableLeakCanary() {
		refWatcher = RefWatcher.DISABLED;
	}

	final void registerTypeConverters() {
		// Converters are registered at startup so that they are in place before LoganSquare parses
		// these types.
		LoganSquare.registerTypeConverter((Class) ThingWrapper.class, new ThingTypeConverter());
		// The POST response mappers read reddit's [code, message, field] error arrays through this.
		LoganSquare.registerTypeConverter(RedditPostResponseError.class, new RedditPostResponseError.Converter());
	}

}
