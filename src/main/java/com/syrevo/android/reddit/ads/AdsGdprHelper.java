/*
 * Initializes the AppLovin ads SDK for one request at a time, and once it is ready either revokes
 * the user's ad consent or asks for it in a dialog. Both public methods hand a listener to
 * initAdsSdkWithListener. That method runs the listener at once if the SDK is already initialized,
 * or passes it to initializeSdk otherwise. Each listener clears the shared static in-progress flag
 * when it finishes. The consent listener posts AdsSdkInitializedMessage on the default EventBus
 * when its dialog is dismissed, or straight away when no dialog is shown. Listeners hold the
 * activity and helper weakly, so a pending initialization does not keep them reachable.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.R;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class AdsGdprHelper implements IAdsGdprHelper {

    public static final int DEFAULT_FLAG = 0;

    /** Disallow more than one AppLovin SDK initialization at a time. */
    private static final AtomicBoolean sInitializingSdk = new AtomicBoolean();

    /**
     * Per instance, so another AdsGdprHelper may show the dialog again. Once the user has chosen,
     * the isUserConsentSet check is what stops repeats across instances.
     */
    private boolean mAlreadyShownGdprConsentDialog;

    /**
     * Stores no GDPR consent and CCPA do-not-sell once the SDK is up, then reports the outcome in
     * a simple OK dialog.
     */
    private static class RevokeGdprConsentAppLovinSdkInitializationListener implements AppLovinSdk.SdkInitializationListener {
        private final WeakReference<Activity> mActivityRef;

        public RevokeGdprConsentAppLovinSdkInitializationListener(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                AlertDialog.Builder gdprMsgDialog = new AlertDialog.Builder(activity)
                        .setPositiveButton(R.string.ok, null);

                // Revocation counts as already done only when consent is explicitly false and
                // do-not-sell is explicitly true. If either is unset or holds the other value,
                // both settings are written again.
                boolean alreadySetToNoConsent = AppLovinPrivacySettings.isUserConsentSet(activity)
                        && !AppLovinPrivacySettings.hasUserConsent(activity);
                boolean alreadySetDoNotSell = AppLovinPrivacySettings.isDoNotSellSet(activity)
                        && AppLovinPrivacySettings.isDoNotSell(activity);
                if (alreadySetToNoConsent && alreadySetDoNotSell) {
                    gdprMsgDialog.setMessage(R.string.could_not_revoke_gdpr_already_revoked);
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(false, activity);
                    // set CCPA preference
                    AppLovinPrivacySettings.setDoNotSell(true, activity);

                    gdprMsgDialog.setMessage(R.string.revoked_gdpr_ads);
                }
                // The settings above are written even when the activity is going away. Only the
                // message dialog is skipped, so no window is shown for a finishing or destroyed
                // activity.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    gdprMsgDialog.show();
                }
            }

            // Cleared outside the null check, so the flag resets even when the activity has been
            // collected; otherwise every later initialization request would be dropped.
            sInitializingSdk.set(false);
        }
    }

    /**
     * Asks for GDPR consent after initialization when required, then announces to EventBus
     * subscribers that the ads SDK is ready.
     */
    private static class ShowGdprConsentAppLovinSdkInitializationListener implements AppLovinSdk.SdkInitializationListener {
        private final WeakReference<Activity> mActivityRef;
        private final WeakReference<AdsGdprHelper> mAdsGdprHelperRef;

        public ShowGdprConsentAppLovinSdkInitializationListener(
                Activity activity, AdsGdprHelper adsGdprHelper) {
            mActivityRef = new WeakReference<>(activity);
            mAdsGdprHelperRef = new WeakReference<>(adsGdprHelper);
        }

        @Override
        public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            Activity activity = mActivityRef.get();
            AdsGdprHelper adsGdprHelper = mAdsGdprHelperRef.get();

            // Note that onDismiss() will execute even if we never show consent dialog (->null==dialog).
            DialogInterface.OnDismissListener onDismissListener = dialog ->
                    // tell everyone that ad SDK init is complete
                    EventBus.getDefault().post(new AdsSdkInitializedMessage());
            // The dialog needs all of these: a live activity, a live helper, a helper that has not
            // shown it yet, AppLovin reporting that consent applies, and no stored consent value.
            // If any one fails, the ready message is posted immediately instead.
            if (activity != null && adsGdprHelper != null
                    && !activity.isFinishing() && !activity.isDestroyed()
                    && !adsGdprHelper.mAlreadyShownGdprConsentDialog
                    && (appLovinSdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES)
                    && !AppLovinPrivacySettings.isUserConsentSet(activity)) {
                // Not cancelable, so the user can only leave through one of the two buttons. Each
                // button stores a consent value before the dismiss listener posts the ready
                // message.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.ads_gdpr_consent_dialog_title)
                        .setMessage(R.string.ads_gdpr_consent_dialog_message)
                        .setPositiveButton(R.string.yes_consent,
                                (dialog, which) -> {
                                    // provide consent
                                    AppLovinPrivacySettings.setHasUserConsent(true, activity);
                                    Toast.makeText(activity, R.string.consented, Toast.LENGTH_LONG).show();
                                })
                        .setNegativeButton(R.string.opt_out,
                                (dialog, which) -> {
                                    // user does not provide consent
                                    AppLovinPrivacySettings.setHasUserConsent(false, activity);
                                    Toast.makeText(activity, R.string.opted_out, Toast.LENGTH_LONG).show();
                                })
                        .setOnDismissListener(onDismissListener)
                        .setCancelable(false) // don't allow user to back out without choosing
                        .show();

                // Set right after show(), so later calls on this helper skip the dialog even while
                // it is still open and consent is still unset.
                adsGdprHelper.mAlreadyShownGdprConsentDialog = true;
            } else {
                // No GDPR dialog to show.
                onDismissListener.onDismiss(null);
            }

            // Cleared when the dialog is shown rather than when it is dismissed, so a new
            // initialization request can start while the consent dialog is still open.
            sInitializingSdk.set(false);
        }
    }

    /**
     * When another request is in progress this returns with no callback at all. The caller then
     * gets neither a dialog nor a ready message from this call.
     */
    private void initAdsSdkWithListener(Context context, AppLovinSdk.SdkInitializationListener listener) {
        if (sInitializingSdk.compareAndSet(false, true)) {
            AppLovinSdk sdk = AppLovinSdk.getInstance(context);
            // Already initialized: the listener runs synchronously on the calling thread with the
            // existing configuration, and the settings below are not applied again.
            if (sdk.isInitialized()) {
                listener.onSdkInitialized(sdk.getConfiguration());
            } else {
                // Applied before initializeSdk so they take effect for this initialization.
                sdk.getSettings().setVerboseLogging(false);
                sdk.getSettings().setCreativeDebuggerEnabled(false);
                sdk.getSettings().setExceptionHandlerEnabled(false);
                sdk.getSettings().setLocationCollectionEnabled(false);
                sdk.getSettings().setMuted(true);

                sdk.setMediationProvider("max");
                sdk.initializeSdk(listener);
            }
        }
    }

    @Override
    public void revokeAdsGdprConsent(Activity activity) {
        // Revocation waits for SDK initialization and does nothing if another initialization is in
        // flight.
        initAdsSdkWithListener(activity, new RevokeGdprConsentAppLovinSdkInitializationListener(activity));
    }

    @Override
    public void showAdsGdprConsentDialogIfNeeded(Activity activity) {
        // Passes this helper so the listener can read and set its shown-once flag.
        initAdsSdkWithListener(activity, new ShowGdprConsentAppLovinSdkInitializationListener(activity, this));
    }
}
