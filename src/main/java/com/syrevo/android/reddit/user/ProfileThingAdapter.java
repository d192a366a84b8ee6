/*
 * Lets theme Lua scripts named "profile_thread" and "profile_comment" draw profile thread and
 * comment rows, and otherwise falls back to UserThingAdapter's views. Scripts load lazily on the
 * first create or bind, and only when the package or settings check passes and a theme directory
 * is found. While a script is loaded, getItemViewType remaps the plain thread or comment type to
 * its Lua variant. A RuntimeException from a script destroys and nulls it, after which those rows
 * use the base views. An ItemTouchHelper built from the theme sends swipes to the matching script,
 * and release tears the scripts down and re-arms lazy loading.
 */
package com.syrevo.android.reddit.user;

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
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.io.File;
import java.util.List;

public class ProfileThingAdapter extends UserThingAdapter
		implements LuaRecyclerViewItemSwipeListener {
	
	private static final String TAG = ProfileThingAdapter.class.getSimpleName();

	/**
	 * Stays true until initScripts runs; release sets it back so the next create or bind loads the
	 * scripts again.
	 */
	private boolean scriptsPending = true;
	private LuaRecyclerViewUiScript threadScript, commentScript;
	private ThemeManifest themeManifest;
	private ItemTouchHelper itemTouchHelper;

	public ProfileThingAdapter(ThingItemFragment fragment, List<Thing> items, ThemeManifest themeManifest) {
		super(fragment, items);
		this.themeManifest = themeManifest;
		itemTouchHelper = new ItemTouchHelper(new LuaItemTouchHelperCallback(this, this.themeManifest));
	}

	private void initScripts() {
		// Cleared first, so each load is tried once even when it returns early without creating
		// any script.
		scriptsPending = false;
		final String ourPackage = "com.example.android.redditdonation";
		// Scripts load only when the host package name equals this constant or
		// settings.isUserRocks() is true; otherwise both stay null and every row uses the base
		// views.
		if (ourPackage.equals(fragment.getActivity().getPackageName())
				|| settings.isUserRocks()) {
			if(themeManifest == null) {
				return;
			}
			
			File scriptsDir = null;
			// A developer theme Uri takes precedence over the installed theme; if neither yields a
			// directory, no script is created.
			if(settings.isThemeDeveloper() && settings.getDeveloperThemeUri() != null) {
				scriptsDir = new File(settings.getDeveloperThemeUri().getPath());
			}
			else if(settings.getThemeId() != null) {
				scriptsDir = settings.getThemeFile();
			}
			
			if(scriptsDir != null) {
				threadScript = LuaRecyclerViewUiScript.createUiScript("profile_thread", themeManifest, fragment, scriptsDir, this);
				commentScript = LuaRecyclerViewUiScript.createUiScript("profile_comment", themeManifest, fragment, scriptsDir, this);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if(scriptsPending) {
			initScripts();
		}
		
		RecyclerView.ViewHolder holder;
		// viewType is a ThingViewType ordinal, as returned by getItemViewType.
		ThingViewType type = ThingViewType.values()[viewType];
		// If creating the Lua holder fails, that script is disabled until release, and this row is
		// built by the base adapter with the same viewType.
		if(threadScript != null && type == ThingViewType.THREAD_LIST_ITEM_LUA) {
			try {
				holder = new LuaViewHolder(threadScript);
			}
			catch(RuntimeException theException) {
				CrashReporter.logWithPriority(Log.WARN, TAG, "disabling ProfileThreadItemScript due to profile_thread:newView Exception");
				CrashReporter.logException(theException);
				threadScript.onDestroy();
				threadScript = null;
				// create a default view for this
				holder = super.onCreateViewHolder(viewGroup, viewType);
			}
		}
		else if(commentScript != null && type == ThingViewType.COMMENT_LIST_ITEM_LUA) {
			try {
				holder = new LuaViewHolder(commentScript);
			}
			catch(RuntimeException theException) {
				CrashReporter.logWithPriority(Log.WARN, TAG, "disabling ProfileCommentItemScript due to profile_comment:newView Exception");
				CrashReporter.logException(theException);
				commentScript.onDestroy();
				commentScript = null;
				// create a default view for this
				holder = super.onCreateViewHolder(viewGroup, viewType);
			}
		}
		else {
			holder = super.onCreateViewHolder(viewGroup, viewType);
		}
		return holder;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		if (scriptsPending) {
			initScripts();
		}

		ThingViewType type = ThingViewType.values()[viewHolder.getItemViewType()];
		if(threadScript != null && type == ThingViewType.THREAD_LIST_ITEM_LUA) {
			ThreadThing threadThing = (ThreadThing) getThingAt(position);
			
			// The "profile" key is set on the thing before the script binds it.
			threadThing.setKey("profile");
			openThreadLink(threadThing);

			try {
				threadScript.bindView(viewHolder.itemView, threadThing, position, null);
			}
			catch(RuntimeException theException) {
				CrashReporter.logWithPriority(Log.WARN, TAG, "disabling ProfileThreadItemScript due to profile_thread:bindView Exception");
				CrashReporter.logException(theException);
				threadScript.onDestroy();
				threadScript = null;
				// After the script is disabled, getItemViewType returns the plain type again, so
				// the rescheduled change rebinds this row with a default holder.
				useDefaultView(position);
			}
		}
		else if(commentScript != null && type == ThingViewType.COMMENT_LIST_ITEM_LUA) {
			CommentThing commentThing = (CommentThing) getThingAt(position);

			commentThing.setKey("profile");

			try {
				commentScript.bindView(viewHolder.itemView, commentThing, position, null);
			}
			catch(RuntimeException theException) {
				CrashReporter.logWithPriority(Log.WARN, TAG, "disabling ProfileCommentItemScript due to profile_comment:bindView Exception");
				CrashReporter.logException(theException);
				commentScript.onDestroy();
				commentScript = null;
				useDefaultView(position);
			}
		}
		else {
			super.onBindViewHolder(viewHolder, position);
		}
	}

	private void useDefaultView(int position) {
		// Schedules the change notification for this position rather than making it right away.
		scheduleItemChanged(position);
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = super.getItemViewType(position);
		// The remap applies only while the matching script is non-null, so once a script is
		// disabled, new rows revert to the base type.
		if(viewType == ThingViewType.COMMENT_LIST_ITEM.ordinal() && commentScript != null) {
			viewType = ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal();
		}
		else if(viewType == ThingViewType.THREAD_LIST_ITEM.ordinal() && threadScript != null) {
			viewType = ThingViewType.THREAD_LIST_ITEM_LUA.ordinal();
		}
		return viewType;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Attached here and detached in onDetachedFromRecyclerView, so swipe handling follows the
		// adapter's RecyclerView.
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		itemTouchHelper.attachToRecyclerView(null);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public void release() {
		if(threadScript != null) {
			threadScript.onDestroy();
			threadScript = null;
		}
		if(commentScript != null) {
			commentScript.onDestroy();
			commentScript = null;
		}
		
		// Re-armed after both scripts are destroyed, so a later bind on this adapter reloads them
		// rather than falling back to the base views for good.
		scriptsPending = true;
		super.release();
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// The cast assumes swiped holders are LuaViewHolders. If the matching script has been
		// disabled, getScriptForType returns null and the swipe is ignored.
		LuaRecyclerViewUiScript script = getScriptForType(((LuaViewHolder) viewHolder).getScriptType());
		if(script != null) {
			ViewHolderLua viewHolderLua = (ViewHolderLua) viewHolder.itemView.getTag(R.id.TAG_HOLDER_LUA);
			// The position is read at swipe time, and the thing is converted for Lua with an empty
			// Bundle.
			Thing thing = getThingAt(viewHolder.getAdapterPosition());
			script.onSwipedRecyclerViewItem(viewHolderLua, thing.toLua(Bundle.EMPTY), direction);
		}
	}

	/**
	 * Maps a holder's script type to the live script; an unknown type or a disabled script gives
	 * null.
	 */
	private LuaRecyclerViewUiScript getScriptForType(String scriptType) {
		if ("profile_thread".equals(scriptType)) {
			return threadScript;
		}
		else if ("profile_comment".equals(scriptType)) {
			return commentScript;
		}
		else {
			return null;
		}
	}
}
