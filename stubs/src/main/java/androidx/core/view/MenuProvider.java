// Stand-in for AndroidX core's MenuProvider, which core 1.7 added; the build pins core 1.6, which
// lacks it. Called members only; com.syrevo.android.reddit.util.FragmentHelper hosts providers.
package androidx.core.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuProvider {

    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    boolean onMenuItemSelected(MenuItem menuItem);
}
