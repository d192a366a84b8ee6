/*
 * Adapter for a single profile header row whose karma counts, trophy case and trophy list are
 * pushed in through setters rather than read from a data set. Each setter stores its value and
 * then reapplies every stored value to all tracked holders, so a holder bound later still receives
 * it. Visibility fields start at -1, which updateHolder ignores, so the layout's own visibility
 * stays until a setter supplies a real one. Trophies that arrive before any current holder with a
 * trophy layout are kept in pendingTrophies and inflated on the next update. The header view comes
 * from the Lua script when one is given and falls back to the XML layout.
 */
package com.syrevo.android.reddit.user;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.things.FullSpanAdapter;
import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.user.trophies.TrophyViewHolder;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class ProfileHeaderAdapter extends FullSpanAdapter<ProfileHeaderViewHolder> {

    private static final String TAG = ProfileHeaderAdapter.class.getSimpleName();

    /**
     * Held weakly so the adapter does not keep the fragment reachable; once it is gone, trophy
     * icons are simply not loaded.
     */
    private final WeakReference<ProfileItemFragment> listenerRef;

    /**
     * -1 marks a value as unset; isValidVisibility rejects it, so updateHolder leaves the view's
     * current visibility alone.
     */
    private int karmaVisibility = -1;
    private int trophyCaseVisibility = -1;
    private int trophyLayoutVisibility = -1;
    private CharSequence linkKarmaText;
    private CharSequence commentKarmaText;
    private CharSequence trophiesTitleText;
    /**
     * Trophies received while the current holder had no trophy layout. The first updateHolder call
     * that reaches a trophy layout consumes them and sets this to null.
     */
    private TrophyThing[] pendingTrophies;

    private LuaRecyclerViewUiScript uiScript;

    @Override
    protected void bindHolder(ProfileHeaderViewHolder holder) {
        updateHolder((ProfileHeaderViewHolder) holder);
    }

    @Override
    protected ProfileHeaderViewHolder createHolder(ViewGroup parent, int viewType) {
        return createProfileHeaderViewHolder(parent, viewType);
    }

    public ProfileHeaderAdapter(ProfileItemFragment listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public ProfileHeaderAdapter(ProfileItemFragment listener, LuaRecyclerViewUiScript uiScript) {
        listenerRef = new WeakReference<>(listener);
        this.uiScript = uiScript;
    }

    /**
     * If newView throws a RuntimeException, the script is dropped for the rest of this adapter's
     * life. Later holders then use the XML layout directly, with no retry of the script.
     */
    protected ProfileHeaderViewHolder createProfileHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (uiScript != null) {
            try {
                itemView = uiScript.newView();
                return new ProfileHeaderViewHolder(itemView);
            } catch (RuntimeException e) {
                CrashReporter.logWithPriority(Log.WARN, TAG, "disabling ProfileHeaderScript due to profile_header:newView Exception");
                CrashReporter.logException(e);
                uiScript = null;
            }
        }
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_header, parent, false);
        itemView.setFocusable(false);
        return new ProfileHeaderViewHolder(itemView);
    }

    /**
     * Each value is applied only when the holder has the matching view, because a script-built
     * view may lack some of them. Texts are set even when still null, which leaves those TextViews
     * empty.
     */
    protected void updateHolder(ProfileHeaderViewHolder holder) {
        if (holder.karmaLayout != null && isValidVisibility(karmaVisibility)) {
            holder.karmaLayout.setVisibility(karmaVisibility);
        }
        if (holder.trophyCaseArea != null && isValidVisibility(trophyCaseVisibility)) {
            holder.trophyCaseArea.setVisibility(trophyCaseVisibility);
        }
        if (holder.trophyLayout != null) {
            if (isValidVisibility(trophyLayoutVisibility)) {
                holder.trophyLayout.setVisibility(trophyLayoutVisibility);
            }
            // Pending trophies go to whichever holder gets here first, even one that is not the
            // current holder. Clearing the array afterwards makes sure they are added once.
            if (pendingTrophies != null) {
                addTrophyViews(pendingTrophies, holder.trophyLayout);
                pendingTrophies = null;
            }
        }
        if (holder.linkKarmaTv != null) {
            holder.linkKarmaTv.setText(linkKarmaText);
        }
        if (holder.commentKarmaTv != null) {
            holder.commentKarmaTv.setText(commentKarmaText);
        }
        if (holder.trophiesTitle != null) {
            holder.trophiesTitle.setText(trophiesTitleText);
        }

        // Trophy rows are inflated into one layout only, so when the current holder replaces an
        // earlier one, its children are moved across instead of being inflated again.
        if (holder == getCurrentHolder()) {
            // Move the trophy views from the previous holder into the current one
            ProfileHeaderViewHolder previousHolder = (ProfileHeaderViewHolder) getPreviousHolder();
            if (previousHolder != holder
                    && previousHolder != null
                    && previousHolder.trophyLayout != null
                    && holder.trophyLayout != null) {
                // A View can have only one parent, so each child must be removed before it is
                // added. Index 0 is always taken because each removal shifts the remaining
                // children down.
                while (previousHolder.trophyLayout.getChildCount() > 0) {
                    View view = previousHolder.trophyLayout.getChildAt(0);
                    previousHolder.trophyLayout.removeView(view);
                    holder.trophyLayout.addView(view);
                }
            }
        }
    }

    private void updateAllHolders() {
        for (ProfileHeaderViewHolder holder : getHolders()) {
            updateHolder(holder);
        }
    }

    private boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE
                || visibility == View.GONE
                || visibility == View.INVISIBLE;
    }

    /**
     * Drops the tracked holders, which belong to the destroyed view.
     */
    void release() {
        clearHolders();
    }

    void setKarmaVisibility(int visibility) {
        karmaVisibility = visibility;
        updateAllHolders();
    }

    void setTrophyCaseVisibility(int visibility) {
        trophyCaseVisibility = visibility;
        updateAllHolders();
    }
    void setTrophyLayoutVisibility(int visibility) {
        trophyLayoutVisibility = visibility;
        updateAllHolders();
    }

    void setLinkKarmaText(CharSequence text) {
        linkKarmaText = text;
        updateAllHolders();
    }
    void setCommentKarmaText(CharSequence text) {
        commentKarmaText = text;
        updateAllHolders();
    }
    void setTrophiesTitleText(CharSequence text) {
        trophiesTitleText = text;
        updateAllHolders();
    }

    /**
     * Only the current holder's rows are removed; any pendingTrophies array is left in place.
     */
    void clearTrophies() {
        ProfileHeaderViewHolder holder = (ProfileHeaderViewHolder) getCurrentHolder();
        if (holder != null && holder.trophyLayout != null) {
            holder.trophyLayout.removeAllViews();
        }
    }
    /**
     * With no usable current holder, this array replaces any earlier pending one rather than being
     * appended to it. Two calls before binding therefore keep only the second list.
     */
    void setTrophies(TrophyThing[] trophyThings) {
        ProfileHeaderViewHolder holder = (ProfileHeaderViewHolder) getCurrentHolder();
        if (holder != null && holder.trophyLayout != null) {
            addTrophyViews(trophyThings, holder.trophyLayout);
        } else {
            pendingTrophies = trophyThings;
        }
    }

    private void addTrophyViews(TrophyThing[] trophyThings, LinearLayout trophyLayout) {
        LayoutInflater inflater = LayoutInflater.from(trophyLayout.getContext());
        ProfileItemFragment listener = listenerRef.get();

        for (TrophyThing trophyThing : trophyThings) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without attaching it yet; addView below attaches it.
            TrophyViewHolder holder = new TrophyViewHolder(inflater.inflate(R.layout.trophy_item, trophyLayout, false));

            holder.name.setText(trophyThing.getName());
            holder.description.setText(trophyThing.getDescription());
            holder.description.setVisibility(TextUtils.isEmpty(trophyThing.getDescription()) ? View.GONE : View.VISIBLE);
            if (listener != null) {
                // Glide is tied to the fragment, so the icon request follows that fragment's
                // lifecycle.
                Glide.with(listener).load(trophyThing.getIcon70()).into(holder.icon);
            }

            trophyLayout.addView(holder.itemView);
        }
    }
}
