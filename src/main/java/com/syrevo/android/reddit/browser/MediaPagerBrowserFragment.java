/*
 * Shows a list of media URIs as swipeable pages, and makes this outer browser fragment act as
 * whichever page is currently shown. The URIs, titles and start index go into the arguments bundle
 * in newInstance, and onCreateView reads them back to build the pager. Menu handling, refresh,
 * titles and menu visibility are all forwarded to the page that getCurrentPage finds. Each page
 * change refreshes the action bar, posts an ImagePageSelectedEvent on the default EventBus and
 * passes the visibility hint on to the new page. When the fragment becomes visible, the action bar
 * update is posted to the view rather than run at once.
 */
package com.syrevo.android.reddit.browser;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.BaseFragment.BrowserArgs;
import com.syrevo.android.reddit.browser.imgur.ImagePageSelectedEvent;
import com.syrevo.android.reddit.utils.ActivityHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MediaPagerBrowserFragment extends BaseBrowserFragment
			implements ViewPager.OnPageChangeListener {
	
	/**
	 * Set by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView, so
	 * getCurrentPage treats null as "no view".
	 */
	@BindView(R.id.pager)
	ViewPager mViewPager;
	
	private Unbinder unbinder;
	
	/**
	 * Create a new fragment that pages through the given media URIs.
	 */
	public static MediaPagerBrowserFragment newInstance(ArrayList<Uri> mediaUris, ArrayList<String> titles, int initialMediaIndex) {
		
		MediaPagerBrowserFragment f = new MediaPagerBrowserFragment();
		
		Bundle b = new Bundle();
		// These key strings must match the ones read in onCreateView; a mismatch would hand the
		// adapter null lists.
		b.putParcelableArrayList("com.syrevo.android.reddit.KEY_MEDIA_URIS", mediaUris);
		b.putStringArrayList("com.syrevo.android.reddit.KEY_TITLES", titles);
		b.putInt("com.syrevo.android.reddit.KEY_INITIAL_INDEX", initialMediaIndex);
		f.setArguments(b);
		
		return f;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_media_pager_browser, container, false);
		
		unbinder = ButterKnife.bind(this, v);
		
		ArrayList<Uri> mediaUris = getArguments().getParcelableArrayList("com.syrevo.android.reddit.KEY_MEDIA_URIS");
		ArrayList<String> titles = getArguments().getStringArrayList("com.syrevo.android.reddit.KEY_TITLES");
		mViewPager.setAdapter(new MediaPagerAdapter(getChildFragmentManager(), mediaUris, titles));
		// This runs before the listener is added on the next line, so the initial index does not
		// fire onPageSelected and no ImagePageSelectedEvent is posted for it. onFragmentVisible
		// sets the action bar for that first page instead.
		mViewPager.setCurrentItem(getArguments().getInt("com.syrevo.android.reddit.KEY_INITIAL_INDEX"));
		mViewPager.addOnPageChangeListener(this);
		
		return v;
	}
	
	@Override
	public void onDestroyView() {
		// The listener is removed before unbind because unbind sets mViewPager to null.
		mViewPager.removeOnPageChangeListener(this);
		unbinder.unbind();
		super.onDestroyView();
	}
	
	@Override
	protected void onFragmentVisible(BrowserArgs newArgs) {
		super.onFragmentVisible(newArgs);
		ActivityHelper.prepareActionBar(getAppActivity().getSupportActionBar());
		// The update is posted rather than run directly, and it goes through the isAdded check in
		// actionBarUpdater.
		scheduleActionBarUpdate();
	}
	
	/**
	 * Currently-visible page's options menu
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		final Fragment currentPage = getCurrentPage();
		// Falls back to this browser's own menu when there is no page or it is not added.
		if (currentPage != null && currentPage.isAdded())
			currentPage.onPrepareOptionsMenu(menu);
		else
			super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Currently-visible page's menu item selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final Fragment currentPage = getCurrentPage();
		// When a page exists, its answer is returned as is, even false; super only handles the
		// item when there is no page.
		if (currentPage != null)
			return currentPage.onOptionsItemSelected(item);
		
		return super.onOptionsItemSelected(item);
	}
	
	@Nullable
	private Fragment getCurrentPage() {
		// Asks the adapter's instantiateItem for the page at the current index and casts the
		// result to Fragment.
		if (mViewPager != null) {
			final PagerAdapter adapter = mViewPager.getAdapter();
			return (Fragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
		}
		return null;
	}
	
	
	/**
	 * Page change listener methods
	 */
	
	@Override
	public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) { }
	
	/**
	 * When the pager's current page changes, update actionbar details and the other properties of
	 *  the activity for the newly-visible page
	 */
	@Override
	public void onPageSelected(int position) {
		updateActionBar();
		// position is the index of the newly selected page.
		EventBus.getDefault().post(new ImagePageSelectedEvent(position));
		
		// Pass this fragment's state on to the now-visible page
		BaseBrowserFragment currentPage = (BaseBrowserFragment) getCurrentPage();
		if (currentPage != null)
			currentPage.setUserVisibleHint(getUserVisibleHint());
	}
	
	@Override
	public void onPageScrollStateChanged(int state) { }
	
	/**
	 * A single shared instance, so removeCallbacks in scheduleActionBarUpdate can cancel an
	 * earlier post of it.
	 */
	private final Runnable actionBarUpdater = new Runnable() {
		@Override
		public void run() {
			// The runnable runs later, so isAdded() is checked again at that point before the action bar
			// is touched.
			if (isAdded()) {
				updateActionBar();
			}
		}
	};
	
	private void updateActionBar() {
		ActionBar actionBar = getAppActivity().getSupportActionBar();
		if (actionBar != null) {
			// The title comes from the page's tab title and the subtitle from its title text; both
			// are null when there is no current page.
			actionBar.setTitle(getTabTitle());
			actionBar.setSubtitle(getTitleText());
		}
	}
	
	private void scheduleActionBarUpdate() {
		View v = getView();
		if (v != null) {
			// Dropping any pending post first means repeated calls leave only one update queued.
			v.removeCallbacks(actionBarUpdater);
			v.post(actionBarUpdater);
		}
	}
	
	@Override
	public String getTabTitle() {
		final BaseBrowserFragment currentPage = (BaseBrowserFragment) getCurrentPage();
		if (currentPage != null)
			return currentPage.getTabTitle();
		return null;
	}
	
	@Override
	public CharSequence getTitleText() {
		final BaseBrowserFragment currentPage = (BaseBrowserFragment) getCurrentPage();
		if (currentPage != null)
			return currentPage.getTitleText();
		return null;
	}
	
	@Override
	public void refreshPage() {
		final BaseBrowserFragment currentPage = (BaseBrowserFragment) getCurrentPage();
		// With no current page, the refresh does nothing.
		if (currentPage != null)
			currentPage.refreshPage();
	}
	
	@Override
	public void setMenuVisibility(boolean isRefresh) {
		// This fragment handles the call first, then the visible page gets the same call.
		super.setMenuVisibility(isRefresh);
		final BaseBrowserFragment currentPage = (BaseBrowserFragment) getCurrentPage();
		if (currentPage != null)
			currentPage.setMenuVisibility(isRefresh);
	}
	
}
