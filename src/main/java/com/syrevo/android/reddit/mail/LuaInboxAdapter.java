/*
 * Lets theme-supplied Lua scripts render inbox message and comment rows, falling back to the
 * parent adapter when no script is available. Scripts load lazily on the first create or bind
 * call, and again after release. While a script is loaded, getItemViewType swaps the plain comment
 * or message type for its _LUA counterpart. Any RuntimeException from a script during create or
 * bind destroys and nulls that script, and the rows go back to parent rendering. An
 * ItemTouchHelper attached with the RecyclerView forwards swipes to the script that drew the row.
 */
package com.syrevo.android.reddit.mail;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.lua.ui.LuaViewHolder;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.lua.ui.swipe.LuaItemTouchHelperCallback;
import com.syrevo.android.reddit.lua.ui.swipe.LuaRecyclerViewItemSwipeListener;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;

import java.io.File;
import java.util.List;

public class LuaInboxAdapter extends InboxAdapter implements LuaRecyclerViewItemSwipeListener {

	private static final String logTag = LuaInboxAdapter.class.getSimpleName();
	
	/**
	 * When null, no scripts load and every row is drawn by InboxAdapter.
	 */
	private ThemeManifest themeManifest;
	
	private LuaRecyclerViewUiScript messageScript;
	private LuaRecyclerViewUiScript commentScript;
	/**
	 * True until the first create or bind tries to load scripts; release() sets it again.
	 */
	private boolean needsScriptLoad = true;
	/**
	 * The callback gets this adapter as its swipe listener, so swipes arrive in onSwiped.
	 */
	private ItemTouchHelper touchHelper;

	public LuaInboxAdapter(ThingItemFragment fragment, List<Thing> items, ThemeManifest themeManifest) {
		super(fragment, items);
		this.themeManifest = themeManifest;
		touchHelper = new ItemTouchHelper(new LuaItemTouchHelperCallback(this, themeManifest));
	}

	private void initAdViewHelper() {
		// The flag is cleared before the checks, so an early return is not retried on every later
		// create or bind.
		needsScriptLoad = false;
		// Theme item scripts are only loaded for the donation build or when the setting allows it
		if (!"com.example.android.redditdonation".equals(fragment.getActivity().getPackageName())
				&& !settings.isAdsEnabled()) {
			return;
		}
		if (themeManifest == null) {
			return;
		}
		
		File themeDir = null;
		// A developer theme's URI path takes precedence over the installed theme file when
		// developer mode is on and the URI is set.
		if (settings.isThemeDeveloper() && settings.getDeveloperThemeUri() != null) {
			themeDir = new File(settings.getDeveloperThemeUri().getPath());
		} else if (settings.getThemeId() != null) {
			themeDir = settings.getThemeFile();
		}
		if (themeDir == null) {
			return;
		}
		
		// The script names here are the same keys that scriptForType matches when a swipe arrives.
		messageScript = LuaRecyclerViewUiScript.createUiScript("inbox_message", themeManifest, fragment, themeDir, this);
		commentScript = LuaRecyclerViewUiScript.createUiScript("inbox_comment", themeManifest, fragment, themeDir, this);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Loading happens here as well as in bind, because either call may be the first to reach
		// the adapter.
		if (needsScriptLoad)
			initAdViewHelper();
		
		RecyclerView.ViewHolder holder;
		ThingViewType type = ThingViewType.values()[viewType];
		// Only the _LUA types produced by getItemViewType reach a script; every other type goes to
		// the parent.
		if (commentScript != null && type == ThingViewType.COMMENT_LIST_ITEM_LUA) {
			try {
				holder = new LuaViewHolder(commentScript);
			} catch (RuntimeException e) {
				CrashReporter.logWithPriority(Log.WARN, logTag, "disabling CommentItemScript due to inbox_comment:newView Exception");
				CrashReporter.logException(e);
				commentScript.onDestroy();
				// Nulling the script also makes getItemViewType return plain types from now on, so
				// later rows use the default holders.
				commentScript = null;
				// fall back to the default view holder
				holder = super.onCreateViewHolder(parent, viewType);
			}
		} else if (messageScript != null && type == ThingViewType.MESSAGE_LUA) {
			try {
				holder = new LuaViewHolder(messageScript);
			} catch (RuntimeException e) {
				CrashReporter.logWithPriority(Log.WARN, logTag, "disabling MessageItemScript due to inbox_message:newView Exception");
				CrashReporter.logException(e);
				messageScript.onDestroy();
				messageScript = null;
				// fall back to the default view holder
				holder = super.onCreateViewHolder(parent, viewType);
			}
		} else {
			holder = super.onCreateViewHolder(parent, viewType);
		}
		return holder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (needsScriptLoad)
			initAdViewHelper();
		
		ThingViewType type = ThingViewType.values()[holder.getItemViewType()];
		// Lua rows skip InboxAdapter binding entirely, so no checked styling or action bar applies
		// to them.
		if (commentScript != null && type == ThingViewType.COMMENT_LIST_ITEM_LUA) {
			CommentThing item = (CommentThing) getThingAt(position);
			item.setFlairText("inbox");
			try {
				commentScript.bindView(holder.itemView, item, position, null);
			} catch (RuntimeException e) {
				// Disable the script if there's a problem calling it, then refresh the item
				CrashReporter.logWithPriority(Log.WARN, logTag, "disabling CommentItemScript due to inbox_comment:bindView Exception");
				CrashReporter.logException(e);
				commentScript.onDestroy();
				commentScript = null;
				// After the script is nulled, the scheduled change makes the RecyclerView rebind
				// this position; the row is then reported under its plain type and drawn by the
				// parent.
				notifyThingInserted(position);
			}
		} else if (messageScript != null && type == ThingViewType.MESSAGE_LUA) {
			MessageThing item = (MessageThing) getThingAt(position);
			try {
				messageScript.bindView(holder.itemView, item, position, null);
			} catch (RuntimeException e) {
				// Disable the script if there's a problem calling it, then refresh the item
				CrashReporter.logWithPriority(Log.WARN, logTag, "disabling MessageItemScript due to inbox_message:bindView Exception");
				CrashReporter.logException(e);
				messageScript.onDestroy();
				messageScript = null;
				notifyThingInserted(position);
			}
		} else {
			super.onBindViewHolder(holder, position);
		}
	}
	
	private void notifyThingInserted(int position) {
		scheduleItemChanged(position);
	}

	@Override
	public int getItemViewType(int position) {
		// For example, COMMENT_LIST_ITEM becomes COMMENT_LIST_ITEM_LUA while commentScript is
		// non-null, and goes back once that script is disabled or released.
		int viewType = super.getItemViewType(position);
		if ((viewType == ThingViewType.COMMENT_LIST_ITEM.ordinal()) && commentScript != null) {
			viewType = ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal();
		} else if ((viewType == ThingViewType.MESSAGE.ordinal()) && messageScript != null) {
			viewType = ThingViewType.MESSAGE_LUA.ordinal();
		}
		return viewType;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		touchHelper.attachToRecyclerView(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		// Passing null detaches the helper from the view it was attached to, before the parent
		// detaches.
		touchHelper.attachToRecyclerView(null);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public void release() {
		if (messageScript != null) {
			messageScript.onDestroy();
			messageScript = null;
		}
		if (commentScript != null) {
			commentScript.onDestroy();
			commentScript = null;
		}
		needsScriptLoad = true;

		super.release();
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// The cast relies on the swiped row being a LuaViewHolder. A script that was disabled or
		// released comes back null, and the swipe is then ignored.
		final LuaRecyclerViewUiScript script = scriptForType(((LuaViewHolder) viewHolder).getScriptType());
		if (script != null) {
			script.onSwipedRecyclerViewItem(
					(ViewHolderLua) viewHolder.itemView.getTag(R.id.TAG_HOLDER_LUA),
					getThingAt(viewHolder.getAdapterPosition()).toLua(Bundle.EMPTY),
					direction);
		}
	}

	private LuaRecyclerViewUiScript scriptForType(String type) {
		if ("inbox_message".equals(type)) {
			return messageScript;
		} else if ("inbox_comment".equals(type)) {
			return commentScript;
		} else {
			return null;
		}
	}
}
