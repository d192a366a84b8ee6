package com.syrevo.android.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen as a user starts it, and the screens its menu opens over it. */
public final class MainScreen {

    private MainScreen() {}

    /** Starts MainActivity and waits for the front page's rows. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        assertTrue("the front page did not load", SignInFlow.waitUntil(() -> {
            ThreadItemFragment f = (ThreadItemFragment) c.get().getSupportFragmentManager().findFragmentByTag("threads");
            RecyclerView list = f != null ? f.mRecyclerView : null;
            return list != null && list.getChildCount() > 0;
        }));
        return c;
    }

    /** The main menu as the toolbar shows it now. */
    public static Menu menu(MainActivity main) {
        main.invalidateOptionsMenu();
        SignInFlow.idle();
        return main.getToolbar().getMenu();
    }

    /** Picks a shown main menu entry and starts the screen it asks for, over the main screen. */
    public static <T extends Activity> ActivityController<T> open(MainActivity main, int itemId, Class<T> screen) {
        MenuItem item = menu(main).findItem(itemId);
        assertTrue(item.getTitle() + " is not shown", item.isVisible());
        assertTrue(main.onOptionsItemSelected(item));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        SignInFlow.idle();
        return c;
    }
}
