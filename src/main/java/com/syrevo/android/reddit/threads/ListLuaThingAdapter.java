/*
 * Shows posts and comments as list rows using Lua scripts supplied by the theme, and otherwise
 * uses the inherited list adapter. The scripts are built lazily on the first create or bind.
 * getItemViewType remaps the plain list types to their Lua variants only while the matching script
 * is alive, and the create and bind paths branch on those same types. When a script throws, it is
 * destroyed and nulled and the row is rescheduled so it is rebound with the plain type. An
 * ItemTouchHelper tied to the attached RecyclerView forwards swipes to the script that made the
 * row, and release destroys the scripts and arms a reload.
 */
package com.syrevo.android.reddit.threads;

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

public class ListLuaThingAdapter extends ThreadListAdapter implements LuaRecyclerViewItemSwipeListener {
    
    /**
     * Tag used for CrashReporter warnings when a script is turned off.
     */
    private static final String LOG_TAG = ListLuaThingAdapter.class.getSimpleName();
    
    /**
     * Script for post rows; stays null when scripts are not enabled or no theme directory exists,
     * and is nulled after any exception it throws.
     */
    private LuaRecyclerViewUiScript threadScript;
    private LuaRecyclerViewUiScript commentScript;
    /**
     * Guards the single lazy load per release cycle; release resets it to true.
     */
    private boolean scriptsPending = true;
    private ThemeManifest themeManifest;
    /**
     * Created once with this adapter as swipe listener; attached and detached alongside the
     * RecyclerView.
     */
    private ItemTouchHelper itemTouchHelper;

    public ListLuaThingAdapter(ThingItemFragment fragment, List<Thing> things, ThemeManifest themeManifest) {
        super(fragment, things);

        this.themeManifest = themeManifest;

        itemTouchHelper = new ItemTouchHelper(new LuaItemTouchHelperCallback(this, this.themeManifest));
    }

    /**
     * The flag is cleared before any checks, so a failed or skipped attempt is not retried until
     * release. Loading requires the package check or settings.isAdsEnabled plus a non-null
     * manifest. The directory comes from the developer theme URI when developer mode is on and it
     * is set, else from the theme file when a theme id exists.
     */
    private void loadUiScripts() {
        scriptsPending = false;
        // Lua scripts are only enabled for the donation package or when unlocked in the settings
        if (("com.example.android.redditdonation".equals(fragment.getActivity().getPackageName()) || settings.isAdsEnabled()) && themeManifest != null) {
            File scriptsDir = null;
            if (settings.isThemeDeveloper() && settings.getDeveloperThemeUri() != null) {
                scriptsDir = new File(settings.getDeveloperThemeUri().getPath());
            } else if (settings.getThemeId() != null) {
                scriptsDir = settings.getThemeFile();
            }
            if (scriptsDir != null) {
                // Same manifest and directory for both; the script names here are the ones
                // getScriptForType looks up on swipe.
                threadScript = LuaRecyclerViewUiScript.createUiScript("posts_thread", themeManifest, fragment, scriptsDir, this);
                commentScript = LuaRecyclerViewUiScript.createUiScript("posts_comment", themeManifest, fragment, scriptsDir, this);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Whichever of create or bind runs first triggers the load.
        if (scriptsPending) {
            loadUiScripts();
        }

        // viewType is an ordinal of ThingViewType returned by getItemViewType.
        ThingViewType thingViewType = ThingViewType.values()[viewType];
        RecyclerView.ViewHolder holder;
        if (threadScript != null && thingViewType == ThingViewType.THREAD_LIST_ITEM_LUA) {
            try {
                holder = new LuaViewHolder(threadScript);
            } catch (RuntimeException e) {
                CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling ThreadItemScript due to posts_thread:newView Exception");
                CrashReporter.logException(e);
                threadScript.onDestroy();
                threadScript = null;
                holder = super.onCreateViewHolder(parent, viewType);
            }
        } else if (commentScript != null && thingViewType == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            try {
                holder = new LuaViewHolder(commentScript);
            } catch (RuntimeException e) {
                CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling ProfileCommentItemScript due to posts_comment:newView Exception");
                CrashReporter.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                holder = super.onCreateViewHolder(parent, viewType);
            }
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (scriptsPending) {
            loadUiScripts();
        }

        ThingViewType thingViewType = ThingViewType.values()[viewHolder.getItemViewType()];

        if (threadScript != null && thingViewType == ThingViewType.THREAD_LIST_ITEM_LUA) {
            // Safe to cast only because the Lua thread type is assigned to positions the parent
            // reports as thread rows.
            ThreadThing thread = (ThreadThing) getThingAt(position);
            thread.setKey("threads");
            openThreadLink(thread);

            try {
                threadScript.bindView(viewHolder.itemView, thread, position, null);
            } catch (RuntimeException e) {
                CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling ThreadItemScript due to posts_thread:bindView Exception");
                CrashReporter.logException(e);
                threadScript.onDestroy();
                threadScript = null;
                notifyThingInserted(position);
            }

        } else if (commentScript != null && thingViewType == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            CommentThing comment = (CommentThing) getThingAt(position);
            comment.setKey("threads");

            try {
                commentScript.bindView(viewHolder.itemView, comment, position, null);
            } catch (RuntimeException e) {
                CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling ProfileCommentItemScript due to posts_comment:bindView Exception");
                CrashReporter.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                notifyThingInserted(position);
            }

        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    /**
     * Requests a refresh of one row through scheduleItemChanged after its script has been
     * disabled.
     */
    private void notifyThingInserted(int position) {
        scheduleItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: COMMENT_LIST_ITEM from the parent becomes COMMENT_LIST_ITEM_LUA while
        // commentScript exists, and is returned as is after it is nulled; other types are
        // untouched.
        int superViewType = super.getItemViewType(position);
        if (superViewType == ThingViewType.COMMENT_LIST_ITEM.ordinal() && commentScript != null) {
            return ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal();
        } else if (superViewType == ThingViewType.THREAD_LIST_ITEM.ordinal() && threadScript != null) {
            return ThingViewType.THREAD_LIST_ITEM_LUA.ordinal();
        }
        return superViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Detaching the helper first is the reverse of the order used on attach.
        itemTouchHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void release() {
        if (threadScript != null) {
            threadScript.onDestroy();
            threadScript = null;
        }
        if (commentScript != null) {
            commentScript.onDestroy();
            commentScript = null;
        }
        scriptsPending = true;
        super.release();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The script type stored on the holder selects the script; a null result, from a disabled
        // script or an unknown name, ends the swipe here.
        LuaViewHolder holder = (LuaViewHolder) viewHolder;
        // look up the script that created this view holder
        LuaRecyclerViewUiScript script = getScriptForType(holder.getScriptType());
        if (script == null) {
            return;
        }
        // Passes the Lua holder kept in the view's tag, the thing at the current adapter position
        // converted with an empty bundle, and the direction.
        script.onSwipedRecyclerViewItem((ViewHolderLua) holder.itemView.getTag(R.id.TAG_HOLDER_LUA),
                getThingAt(viewHolder.getAdapterPosition()).toLua(Bundle.EMPTY),
                direction);
    }

    /**
     * "posts_thread" and "posts_comment" map to the live scripts, possibly null; anything else
     * returns null.
     */
    private LuaRecyclerViewUiScript getScriptForType(String scriptType) {
        if ("posts_thread".equals(scriptType)) {
            return threadScript;
        } else if ("posts_comment".equals(scriptType)) {
            return commentScript;
        }
        return null;
    }

}
