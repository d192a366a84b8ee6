package com.syrevo.android.reddit.lua.ui.swipe;

import android.widget.ListAdapter;

import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.things.objects.Thing;

/**
 * The contract an adapter meets to receive swipe-list events from LuaSwipeListViewListener, which
 * turns each list position into the adapter's Thing before calling it. onDismiss gets two parallel
 * arrays indexed alike. A holder entry is null when its row was not on screen.
 */
public interface RedditSwipeListAdapter extends ListAdapter {

	public int onChangeSwipeMode(Thing item);
	
	public void onChoiceChanged(Thing item, boolean selected);
	
	public void onChoiceEnded();
	
	public void onChoiceStarted();
	
	public void onClickBackView(Thing item);
	
	public void onClickFrontView(Thing item);
	
	public void onClosed(Thing item, boolean fromRight);
	
	public void onDismiss(ViewHolderLua[] holdersReverseSorted, Thing[] thingsReverseSorted);
	
	public void onFirstListItem();
	
	public void onLastListItem();
	
	public void onListChanged();
	
	public void onMove(Thing item, float x);
	
	public void onOpened(Thing item, boolean toRight);
	
	public void onStartClose(Thing item, boolean right);

	public void onStartOpen(Thing item, int action, boolean right);
	
}
