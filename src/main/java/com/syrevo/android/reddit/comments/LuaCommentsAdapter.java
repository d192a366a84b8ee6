/*
 * Extends the comments adapter so that thread, comment, hidden-comment, load-more and deep-link
 * rows can be drawn by theme Lua scripts. Scripts load lazily on the first create or bind after
 * construction or release. getItemViewType then swaps each base row type for its Lua variant
 * whenever that kind's script is loaded, and create and bind route those variants to LuaViewHolder
 * and the script. A RuntimeException while creating or binding destroys and nulls that one script,
 * so later rows of that kind fall back to the base adapter. Swipes reach the scripts through an
 * ItemTouchHelper attached along with the RecyclerView.
 */
package com.syrevo.android.reddit.comments;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.lua.ui.LuaViewHolder;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.lua.ui.swipe.LuaItemTouchHelperCallback;
import com.syrevo.android.reddit.lua.ui.swipe.LuaRecyclerViewItemSwipeListener;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.io.File;
import java.util.List;

public class LuaCommentsAdapter extends CommentsAdapter implements LuaRecyclerViewItemSwipeListener {

	private static final String LOG_TAG = LuaCommentsAdapter.class.getSimpleName();

	private ThemeManifest themeManifest;
	private ItemTouchHelper touchHelper;

	private LuaRecyclerViewUiScript threadScript;
	private LuaRecyclerViewUiScript commentScript;
	private LuaRecyclerViewUiScript hiddenCommentScript;
	private LuaRecyclerViewUiScript moreCommentsScript;
	private LuaRecyclerViewUiScript deepCommentsScript;

	/**
	 * True until loadScripts runs and set again by release. getItemViewType does not load scripts,
	 * so rows queried before the first create or bind get base types.
	 */
	private boolean needsScriptInit = true;

	public LuaCommentsAdapter(CommentItemFragment commentItemFragment, List<Thing> startItems, ThemeManifest themeManifest, boolean isPostScreen) {
		super(commentItemFragment, startItems, isPostScreen);
		this.themeManifest = themeManifest;
		// The callback receives this adapter as its swipe listener, so swipes arrive in onSwiped.
		touchHelper = new ItemTouchHelper(new LuaItemTouchHelperCallback(this, this.themeManifest));
	}

	/**
	 * The flag is cleared first so loading is tried once per release cycle, even when it returns
	 * early. Scripts load only when the package name matches the one checked or ads are enabled,
	 * and a theme manifest exists. When developer mode is on and a developer theme URI is set,
	 * that file is used ahead of the installed theme file. With neither file, every script stays
	 * null and all rows use base types.
	 */
	private void loadScripts() {
		needsScriptInit = false;
		if ((!("com.example.android.redditdonation".equals(fragment.getActivity().getPackageName()) || settings.isAdsEnabled())) || themeManifest == null) {
			return;
		}

		File script = null;
		if (settings.isThemeDeveloper() && settings.getDeveloperThemeUri() != null) {
			script = new File(settings.getDeveloperThemeUri().getPath());
		} else if (settings.getThemeId() != null) {
			script = settings.getThemeFile();
		}
		// All five scripts are built from the same file, each under the name that getScriptForType
		// later matches.
		if (script != null) {
			threadScript = LuaRecyclerViewUiScript.createUiScript("comments_thread", themeManifest, fragment, script, this);
			commentScript = LuaRecyclerViewUiScript.createUiScript("comments_comment", themeManifest, fragment, script, this);
			hiddenCommentScript = LuaRecyclerViewUiScript.createUiScript("comments_hidden_comment",
					themeManifest, fragment, script, this);
			moreCommentsScript = LuaRecyclerViewUiScript.createUiScript("comments_more", themeManifest, fragment, script, this);
			deepCommentsScript = LuaRecyclerViewUiScript.createUiScript("comments_deep", themeManifest, fragment, script, this);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (needsScriptInit) {
			loadScripts();
		}
		// viewType is a ThingViewType ordinal, as produced by getItemViewType.
		ThingViewType viewTypeValue = ThingViewType.values()[viewType];
		RecyclerView.ViewHolder theViewHolder;
		switch (viewTypeValue) {
			case COMMENT_LIST_ITEM_LUA:
				// The script can already be gone here if it was disabled after the type was
				// reported, so the base adapter builds the holder.
				if (commentScript == null) {
					theViewHolder = super.onCreateViewHolder(parent, viewType);
					break;
				}
				try {
					theViewHolder = new LuaViewHolder(commentScript);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling CommentItemScript due to comments_comment:newView Exception");
					CrashReporter.logException(e);
					commentScript.onDestroy();
					commentScript = null;

					theViewHolder = super.onCreateViewHolder(parent, viewType);
				}
				break;
			case THREAD_LIST_ITEM_LUA:
				if (threadScript == null) {
					theViewHolder = super.onCreateViewHolder(parent, viewType);
					break;
				}
				try {
					theViewHolder = new LuaViewHolder(threadScript);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling ThreadOpScript due to comments_thread:newView Exception");
					CrashReporter.logException(e);
					threadScript.onDestroy();
					threadScript = null;

					theViewHolder = super.onCreateViewHolder(parent, viewType);
				} 
				break;
			case LOAD_MORE_COMMENTS_LUA:
				if (moreCommentsScript == null) {
					theViewHolder = super.onCreateViewHolder(parent, viewType);
					break;
				}
				try {
					theViewHolder = new LuaViewHolder(moreCommentsScript);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling MoreCommentsScript due to comments_more:newView Exception");
					CrashReporter.logException(e);
					moreCommentsScript.onDestroy();
					moreCommentsScript = null;

					theViewHolder = super.onCreateViewHolder(parent, viewType);
				} 
				break;
			case DEEP_COMMENT_LINK_LUA:
				if (deepCommentsScript == null) {
					theViewHolder = super.onCreateViewHolder(parent, viewType);
					break;
				}
				try {
					theViewHolder = new LuaViewHolder(deepCommentsScript);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling DeepCommentsScript due to comments_deep:newView Exception");
					CrashReporter.logException(e);
					deepCommentsScript.onDestroy();
					deepCommentsScript = null;

					theViewHolder = super.onCreateViewHolder(parent, viewType);
				} 
				break;
			case HIDDEN_COMMENT_HEAD_LUA:
				if (hiddenCommentScript == null) {
					theViewHolder = super.onCreateViewHolder(parent, viewType);
					break;
				}
				try {
					theViewHolder = new LuaViewHolder(hiddenCommentScript);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling HiddenCommentItemScript due to comments_hidden_comment:newView Exception");
					CrashReporter.logException(e);
					hiddenCommentScript.onDestroy();
					hiddenCommentScript = null;

					theViewHolder = super.onCreateViewHolder(parent, viewType);
				} 
				break;
			default:
				theViewHolder = super.onCreateViewHolder(parent, viewType);
		}
		return theViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (needsScriptInit) {
			loadScripts();
		}
		// Each Lua case mirrors onCreateViewHolder: a null script delegates to the base bind, and
		// a script failure disables that script.
		ThingViewType viewType = ThingViewType.values()[viewHolder.getItemViewType()];
		switch (viewType) {
			case COMMENT_LIST_ITEM_LUA:
				if (commentScript == null) {
					super.onBindViewHolder(viewHolder, position);
					break;
				}
				// The cast relies on getItemViewType having reported a comment type for this
				// position.
				CommentThing ct = (CommentThing) getThingAt(position);
				ct.setFlairText("comments");
				// The extras Bundle is cached on the view and reused across binds, so its keys are
				// overwritten rather than rebuilt each time.
				Bundle extras = getViewExtras(viewHolder.itemView);
				// In link mode only the row at position 1 links to the full comments; every other
				// comment row gets false.
				extras.putBoolean("linkToFullComments", (linkMode && position == 1));
				try {
					commentScript.bindView(viewHolder.itemView, ct, position, extras);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling CommentItemScript due to comments_comment:bindView Exception");
					CrashReporter.logException(e);
					commentScript.onDestroy();
					commentScript = null;
					// With the script now null, the row is scheduled for a change so it is bound
					// again, and getItemViewType then reports its base type.
					notifyThingInserted(position);
				} 
				break;
			case THREAD_LIST_ITEM_LUA:
				if (threadScript == null) {
					super.onBindViewHolder(viewHolder, position);
					break;
				}
				ThreadThing tt = (ThreadThing) getThingAt(position);
				tt.setKey("comments");
				openThreadLink(tt);
				Bundle extrasThread = getViewExtras(viewHolder.itemView);
				// The thread row uses linkMode directly, unlike comment rows, which also require
				// position 1.
				extrasThread.putBoolean("linkToFullComments", linkMode);
				try {
					threadScript.bindView(viewHolder.itemView, tt, position, extrasThread);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling ThreadOpScript due to comments_thread:bindView Exception");
					CrashReporter.logException(e);
					threadScript.onDestroy();
					threadScript = null;
					notifyThingInserted(position);
				} 
				break;
			case LOAD_MORE_COMMENTS_LUA:
				if (moreCommentsScript == null) {
					super.onBindViewHolder(viewHolder, position);
					break;
				}
				CommentThing ctLoadMore = (CommentThing) getThingAt(position);
				ctLoadMore.setFlairText("comments");
				try {
					// Load-more and deep-link rows pass no extras to their scripts.
					moreCommentsScript.bindView(viewHolder.itemView, ctLoadMore, position, null);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling MoreCommentsScript due to comments_more:bindView Exception");
					CrashReporter.logException(e);
					moreCommentsScript.onDestroy();
					moreCommentsScript = null;
					notifyThingInserted(position);
				} 
				break;
			case DEEP_COMMENT_LINK_LUA:
				if (deepCommentsScript == null) {
					super.onBindViewHolder(viewHolder, position);
					break;
				}
				CommentThing ctDeepLink = (CommentThing) getThingAt(position);
				ctDeepLink.setFlairText("comments");
				try {
					deepCommentsScript.bindView(viewHolder.itemView, ctDeepLink, position, null);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling DeepCommentsScript due to comments_deep:bindView Exception");
					CrashReporter.logException(e);
					deepCommentsScript.onDestroy();
					deepCommentsScript = null;
					notifyThingInserted(position);
				} 
				break;
			case HIDDEN_COMMENT_HEAD_LUA:
				if (hiddenCommentScript == null) {
					super.onBindViewHolder(viewHolder, position);
					break;
				}
				CommentThing ctHiddenCommentHead = (CommentThing) getThingAt(position);
				ctHiddenCommentHead.setFlairText("comments");
				try {
					hiddenCommentScript.bindView(viewHolder.itemView, ctHiddenCommentHead, position, null);
				} catch (RuntimeException e) {
					CrashReporter.logWithPriority(Log.WARN, LOG_TAG, "disabling HiddenCommentItemScript due to comments_hidden_comment:bindView Exception");
					CrashReporter.logException(e);
					hiddenCommentScript.onDestroy();
					hiddenCommentScript = null;
					notifyThingInserted(position);
				} 
				break;
			default:
				super.onBindViewHolder(viewHolder, position);
		}
	}

	/**
	 * Creates and stores the Bundle under R.id.TAG_BUNDLE_EXTRAS on first use, so the same view
	 * always returns the same Bundle.
	 */
	private Bundle getViewExtras(View view) {
		Bundle extras = (Bundle) view.getTag(R.id.TAG_BUNDLE_EXTRAS);
		if (extras == null) {
			extras = new Bundle();
			view.setTag(R.id.TAG_BUNDLE_EXTRAS, extras);
		}
		return extras;
	}

	private void notifyThingInserted(int position) {
		scheduleItemChanged(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Example: a base COMMENT_LIST_ITEM ordinal becomes COMMENT_LIST_ITEM_LUA while
		// commentScript is loaded; once that script is disabled or released, the base ordinal is
		// returned again. Types without a Lua variant pass through unchanged.
		int viewType = super.getItemViewType(position);
		if (viewType == ThingViewType.COMMENT_LIST_ITEM.ordinal() && commentScript != null) {
			viewType = ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal();
		} else if (viewType == ThingViewType.THREAD_LIST_ITEM.ordinal() && threadScript != null) {
			viewType = ThingViewType.THREAD_LIST_ITEM_LUA.ordinal();
		} else if (viewType == ThingViewType.LOAD_MORE_COMMENTS.ordinal() && moreCommentsScript != null) {
			viewType = ThingViewType.LOAD_MORE_COMMENTS_LUA.ordinal();
		} else if (viewType == ThingViewType.DEEP_COMMENT_LINK.ordinal() && deepCommentsScript != null) {
			viewType = ThingViewType.DEEP_COMMENT_LINK_LUA.ordinal();
		} else if (viewType == ThingViewType.HIDDEN_COMMENT_HEAD.ordinal() && hiddenCommentScript != null) {
			viewType = ThingViewType.HIDDEN_COMMENT_HEAD_LUA.ordinal();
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
		// The touch helper is detached before the base adapter handles the detach, the reverse of
		// the attach order.
		touchHelper.attachToRecyclerView(null);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public void release() {
		if (commentScript != null) {
			commentScript.onDestroy();
			commentScript = null;
		}
		if (threadScript != null) {
			threadScript.onDestroy();
			threadScript = null;
		}
		if (hiddenCommentScript != null) {
			hiddenCommentScript.onDestroy();
			hiddenCommentScript = null;
		}
		if (moreCommentsScript != null) {
			moreCommentsScript.onDestroy();
			moreCommentsScript = null;
		}
		if (deepCommentsScript != null) {
			deepCommentsScript.onDestroy();
			deepCommentsScript = null;
		}
		needsScriptInit = true;
		super.release();
	}

	// LuaRecyclerViewItemSwipeListener
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

		// The cast assumes only LuaViewHolder rows are swiped. A script disabled or released since
		// the holder was made yields null, and the swipe is ignored.
		LuaRecyclerViewUiScript script = getScriptForType(((LuaViewHolder) viewHolder).getScriptType());
		if (script == null) {
			return;
		}

		ViewHolderLua viewHolderLua = (ViewHolderLua) viewHolder.itemView.getTag(R.id.TAG_HOLDER_LUA);
		// The thing is looked up at the holder's current adapter position and handed to the script
		// in its Lua form, built with an empty Bundle.
		Thing thing = getThingAt(viewHolder.getAdapterPosition());
		script.onSwipedRecyclerViewItem(viewHolderLua, thing.toLua(Bundle.EMPTY), direction);
	}

	/**
	 * The names match those given to createUiScript in loadScripts; any other name yields null.
	 */
	private LuaRecyclerViewUiScript getScriptForType(String scriptName) {
		if ("comments_thread".equals(scriptName)) {
			return threadScript;
		} else if ("comments_comment".equals(scriptName)) {
			return commentScript;
		} else if ("comments_hidden_comment".equals(scriptName)) {
			return hiddenCommentScript;
		} else if ("comments_more".equals(scriptName)) {
			return moreCommentsScript;
		} else if ("comments_deep".equals(scriptName)) {
			return deepCommentsScript;
		} else {
			return null;
		}
	}

}
