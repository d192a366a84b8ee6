package com.syrevo.android.reddit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Before
    @After
    public void reset() {
        AppSettings settings = AppSettings.getInstance();
        settings.setUsername(null);
        settings.setModhash(null);
    }

    @Test
    public void credentialsDecideLoggedInAndOAuthAccount() {
        AppSettings settings = AppSettings.getInstance();
        assertFalse(settings.isLoggedIn());
        assertNull(settings.getAccount());

        settings.setUsername("alice");
        settings.saveCredentialsUsernameAndModhash();
        settings.loadSettings();
        assertTrue(settings.isLoggedIn());
        assertEquals("alice", settings.getAccount().name);

        settings.setModhash("cookie-session");
        assertNull(settings.getAccount());
    }
}
