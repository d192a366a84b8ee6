/*
 * Null-tolerant wrappers for menu items: each method does nothing when the item or menu is null,
 * which also covers a findItem lookup that finds no item with the given id.
 */
package com.syrevo.android.reddit.links;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.view.Menu;
import android.view.MenuItem;

public class MenuItemUtils {
    public static void setItemVisible(@Nullable final MenuItem item, final boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public static void setItemVisibleById(@Nullable final Menu menu, @IdRes final int menuId, final boolean visible) {
        if (menu != null) {
            setItemVisible(menu.findItem(menuId), visible);
        }
    }

    /**
     * Set the item to invisible if already invisible or the given newState is false
     * Use to make sure invisibility propagates from parent to children
     */
    public static void restrictItemVisible(@Nullable final MenuItem item, final boolean newState) {
        if (item != null) {
            // The new visibility is the AND of newState and the current one: a hidden item stays
            // hidden even with newState true, and a visible item is hidden when newState is false.
            item.setVisible(newState && item.isVisible());
        }
    }

    public static void restrictItemVisibleById(@Nullable final Menu menu, @IdRes final int menuId, final boolean visible) {
        // Unlike setItemVisibleById, this can only keep or remove visibility, never restore it.
        if (menu != null) {
            restrictItemVisible(menu.findItem(menuId), visible);
        }
    }

    public static void setItemTitle(@Nullable final MenuItem item, @NonNull final CharSequence title) {
        if (item != null) {
            item.setTitle(title);
        }
    }

    public static void setItemTitleRes(@Nullable final MenuItem item, @StringRes final int titleId) {
        if (item != null) {
            // The id is a string resource that MenuItem resolves itself; use setItemTitle for text
            // already in hand.
            item.setTitle(titleId);
        }
    }

    public static void setItemEnabled(@Nullable final MenuItem item, boolean enabled) {
        if (item != null) {
            item.setEnabled(enabled);
        }
    }
}
