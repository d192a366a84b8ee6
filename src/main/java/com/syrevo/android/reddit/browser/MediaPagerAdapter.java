package com.syrevo.android.reddit.browser;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One browser per media link, each chosen by BaseBrowserFragment.newInstance as a link opened on
 * its own would be; titles, when given, go with the links in order.
 */
class MediaPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Uri> mediaUris;
    private final List<String> titles;

    @SuppressWarnings("deprecation")
    MediaPagerAdapter(FragmentManager fm, List<Uri> mediaUris, List<String> titles) {
        super(fm);
        this.mediaUris = mediaUris;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        final String title = titles != null && position < titles.size() ? titles.get(position) : null;
        return BaseBrowserFragment.newInstance(mediaUris.get(position), null, title);
    }

    @Override
    public int getCount() {
        return mediaUris != null ? mediaUris.size() : 0;
    }
}
