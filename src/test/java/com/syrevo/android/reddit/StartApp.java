/*
 * Launches MainActivity under Robolectric against a local StubRedditServer and waits for its list
 * to fill. It then lays out the window at a fixed phone size, prints the visible texts and writes
 * a PNG of the drawn window. The server URL is set as a system property before the activity is
 * built, so the app's HTTP client has it from its first request. The finally block stops the
 * server even when setup or file writing fails.
 */
package com.syrevo.android.reddit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.stub.StubRedditServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in its host: the real application and MainActivity under Robolectric, against
 * the stand-in reddit server. Prints what the main screen shows and saves target/screens/main.png.
 * Run with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubRedditServer server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            RecyclerView list = null;
            // Each round drains the main looper, then sleeps 50 ms so background loads can post
            // their results. The loop runs at most 200 rounds, about 10 s of sleep, and ends early
            // once a shown RecyclerView has an adapter and at least one child. If that never
            // happens, the loop simply ends and the screen is captured as it stands.
            for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getChildCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                list = findList(activity.getWindow().getDecorView());
            }
            View decor = activity.getWindow().getDecorView();
            // 1080 by 1920 pixels matches the class qualifiers: 360 dp by 640 dp at xxhdpi's
            // factor of 3. Measuring and laying out explicitly gives the decor view that exact
            // size before it is drawn into the bitmap of the same size.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            System.out.println("Main screen: " + activity.getTitle());
            printTexts(decor, "  ");
            Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File("target/screens/main.png");
            // The folder is created relative to the working directory; the result of mkdirs is
            // ignored, so a folder that already exists is fine.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Searches depth-first, children in index order. Returns the first RecyclerView whose isShown
     * is true (the view and all its ancestors visible and attached), or null when the subtree has
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Every printed
        // line gets the same indent whatever its depth, and buttons print too because they are
        // TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
