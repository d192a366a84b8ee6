package com.syrevo.android.reddit.util;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.attrs.ThemeAttrs;

/**
 * Fragment helpers. A menu provider is hosted by a view-less child fragment that takes part in the
 * options menu, so its items show while the fragment does.
 */
public class FragmentHelper {

    private static final String MENU_PROVIDER_TAG = "com.syrevo.android.reddit.MENU_PROVIDER";

    /**
     * Adds the provider's items to the options menu of the fragment's activity. Called again, for
     * example from a recreated view, it replaces the provider instead of adding a second one.
     */
    public static void addMenuProvider(@NonNull Fragment fragment, @NonNull MenuProvider provider) {
        FragmentManager fm = fragment.getChildFragmentManager();
        MenuProviderFragment host = (MenuProviderFragment) fm.findFragmentByTag(MENU_PROVIDER_TAG);
        if (host == null) {
            host = new MenuProviderFragment();
            fm.beginTransaction().add(host, MENU_PROVIDER_TAG).commitNowAllowingStateLoss();
        }
        host.provider = provider;
        fragment.requireActivity().invalidateOptionsMenu();
    }

    /**
     * Tints the icons of the menu's items with the theme color; items inside the overflow are
     * left as they are unless includeOverflow is set.
     */
    public static void tintMenu(Menu menu, ThemeAttrs color, boolean includeOverflow) {
        int tint = color.getColor(RedditIsFunApplication.getAppContext());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null && (includeOverflow || item.isVisible())) {
                icon = icon.mutate();
                icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
    }

    /**
     * The child fragment that forwards its options menu calls to the provider. After recreation it
     * has no provider until addMenuProvider sets one again.
     */
    public static class MenuProviderFragment extends Fragment {
        MenuProvider provider;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
            if (provider != null) {
                provider.onCreateMenu(menu, inflater);
            }
        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            return provider != null && provider.onMenuItemSelected(item);
        }
    }
}
