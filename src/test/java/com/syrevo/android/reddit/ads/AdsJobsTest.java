package com.syrevo.android.reddit.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.mopub.mobileads.MoPubView;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.settings.SettingsScreens;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads with the ad SDK stand-ins, which load no ad: the banner under the threads and the list's
 * native ad row show what the app shows on no fill; revoking ad consent runs the AppLovin SDK's
 * initialization and stores the refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsJobsTest {

    private StubRedditServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // With ads on (the default), the banner asks for an ad, gets no fill and hides; the list's
    // ad row shows the app's own placeholder.
    @Test
    public void bannerAndNativeAdRowShowTheNoFillState() {
        assertTrue(AppSettings.getInstance().isAdsEnabled());
        MainActivity main = track(MainScreen.launch()).get();
        View slot = main.findViewById(R.id.ad_below_threads_frame);
        assertEquals(View.VISIBLE, slot.getVisibility());
        MoPubView banner = (MoPubView) slot.findViewById(R.id.adview);
        assertEquals(main.getString(R.string.mopub_fullwidth_ad_unit_id), banner.getAdUnitId());
        assertEquals("no fill hides the banner", View.GONE, banner.getVisibility());

        ThreadItemFragment threads = (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
        // The first page's first item is the ad.
        Thing adThing = threads.getThingAdapter().getRawThing(0);
        assertEquals("native_ad_t3", adThing.getKind());
        RecyclerView.ViewHolder first = threads.mRecyclerView.findViewHolderForAdapterPosition(threads.getThingAdapter().positionOfThing(adThing));
        assertTrue(first instanceof NativeAdThreadListItemViewHolder);
        NativeAdThreadListItemViewHolder ad = (NativeAdThreadListItemViewHolder) first;
        assertEquals(main.getString(R.string.native_ad_dummy_title), ad.titleLight.getText().toString());
        assertEquals(main.getString(R.string.native_ad_dummy_description), ad.description.getText().toString());
    }

    // Security and privacy, Revoke ads consent, confirmed: the refusal is stored and said.
    // Revoking again only says it was already revoked.
    @Test
    public void revokingAdsConsentStoresTheRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        AppLovinPrivacySettings.setHasUserConsent(true, app);
        MainActivity main = track(MainScreen.launch()).get();
        RifSettingsActivity settings = track(SettingsScreens.open(main)).get();
        SettingsScreens.tap(settings, "SECURITY_PRIVACY_SCREEN");

        assertEquals(app.getString(R.string.revoked_gdpr_ads), revoke(settings));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(app));

        assertEquals(app.getString(R.string.could_not_revoke_gdpr_already_revoked), revoke(settings));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
    }

    // --- helpers ---

    /** Taps Revoke ads consent and confirms; returns the message the app shows then. */
    private static String revoke(RifSettingsActivity settings) {
        SettingsScreens.screen(settings).findPreference("REVOKE_ADS_GDPR_CONSENT").performClick();
        SignInFlow.idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.revoke_ads_gdpr_consent_alert_question), message(question));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInFlow.idle();
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer != question && answer.isShowing());
        String text = message(answer);
        answer.dismiss();
        return text;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private <T extends ActivityController<?>> T track(T c) {
        controllers.add(c);
        return c;
    }
}
