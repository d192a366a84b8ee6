/*
 * Backs a RecyclerView with a list of Thing objects framed by header and footer slots, and each
 * slot is delegated to a ThingHolderAdapter. Adapter positions run headers first, then visible
 * things, then footers. Helper methods translate between list indexes and positions by adding the
 * header count and by stepping over things held in hiddenThings. Mutations update thingIds, the
 * checked position, the optional ad helper and the latestDataSaved flag, and they notify the
 * RecyclerView unless a silent variant is called. View holders are built from ThingViewType
 * ordinals, and delayed item refreshes go through ThingsAdapterHandler.
 */
package com.syrevo.android.reddit.things;

import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrevo.android.reddit.BaseActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.ads.IAdViewHelper;
import com.syrevo.android.reddit.browser.prefetch.ImagePrefetchHandler;
import com.syrevo.android.reddit.comments.CollapsedChildCommentsItemViewHolder;
import com.syrevo.android.reddit.comments.CommentCardItemViewHolder;
import com.syrevo.android.reddit.comments.CommentListItemViewHolder;
import com.syrevo.android.reddit.comments.DeepCommentItemViewHolder;
import com.syrevo.android.reddit.comments.HiddenCommentHeadItemViewHolder;
import com.syrevo.android.reddit.comments.header.CommentSectionHeaderItemViewHolder;
import com.syrevo.android.reddit.comments.more.MoreCommentsItemViewHolder;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.mail.MessageItemViewHolder;
import com.syrevo.android.reddit.scroll.PageItemViewHolder;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.ImageAutoloadPolicy;
import com.syrevo.android.reddit.things.objects.PageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadCardItemViewHolder;
import com.syrevo.android.reddit.threads.ThreadListItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public abstract class ThingsArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = ThingsArrayAdapter.class.getSimpleName();

	/**
	 * Static maps from a header or footer view type ordinal to its slot index in headers or
	 * footers; onCreateViewHolder and onBindViewHolder use them to find the owning
	 * ThingHolderAdapter.
	 */
	private static final HashMap<Integer, Integer> headerIndexByViewType = new HashMap<>();
	private static final HashMap<Integer, Integer> footerIndexByViewType = new HashMap<>();
	/**
	 * Reverse of the maps above, indexed by slot: headerViewTypes[1] is the ordinal of
	 * RECYCLER_VIEW_HEADER_1. getItemViewType uses these to turn a header or footer position into
	 * a view type.
	 */
	private static final int[] headerViewTypes;
	private static final int[] footerViewTypes;
	static {
		headerIndexByViewType.put(ThingViewType.RECYCLER_VIEW_HEADER_0.ordinal(), 0);
		headerIndexByViewType.put(ThingViewType.RECYCLER_VIEW_HEADER_1.ordinal(), 1);

		footerIndexByViewType.put(ThingViewType.RECYCLER_VIEW_FOOTER_0.ordinal(), 0);
		footerIndexByViewType.put(ThingViewType.RECYCLER_VIEW_FOOTER_1.ordinal(), 1);

		headerViewTypes = new int[] { ThingViewType.RECYCLER_VIEW_HEADER_0.ordinal(), ThingViewType.RECYCLER_VIEW_HEADER_1.ordinal() };
		footerViewTypes = new int[] { ThingViewType.RECYCLER_VIEW_FOOTER_0.ordinal(), ThingViewType.RECYCLER_VIEW_FOOTER_1.ordinal() };
	}

	protected final ThingItemFragment fragment;
	protected final BaseActivity activity;
	protected final LayoutInflater inflater;
	/**
	 * Built in the constructor, so the Handler default constructor binds it to the looper of the
	 * thread that creates the adapter.
	 */
	private ThingsAdapterHandler handler;
	/**
	 * Set on attach and nulled on detach, so code using it must check both the reference and its
	 * target.
	 */
	protected WeakReference<RecyclerView> recyclerView;

	/**
	 * Every thing, hidden ones included; list indexes here differ from adapter positions by the
	 * header count and by any hidden items.
	 */
	private final ArrayList<Thing> things = new ArrayList<>();
	private final ArrayList<ThingHolderAdapter> headers = new ArrayList<>();
	private final ArrayList<ThingHolderAdapter> footers = new ArrayList<>();
	protected IAdViewHelper adViewHelper;
	protected final AppSettings settings = AppSettings.getInstance();

	/**
	 * Set by markLatestDataSaved and reset to false when things are registered, removed or
	 * cleared.
	 */
	private boolean latestDataSaved;
	/**
	 * Adapter position of the selected item, headers included, or -1 when nothing is selected.
	 */
	protected int checkedPosition = -1;
	private int spanCount = 1;
	private boolean imagePrefetchEnabled = true;
	/**
	 * Ids added by registerThing; containsThing answers from this set, and clearThings empties it.
	 */
	private final HashSet<String> thingIds = new HashSet<>();
	/**
	 * getAfterNames returns this same list, and it is saved and restored with the state bundle.
	 */
	protected final ArrayList<String> afterNames = new ArrayList<>();
	/**
	 * Hidden things keyed by adapter position. SparseArray keeps its keys ascending, which
	 * hiddenCountBefore relies on. Hidden things stay in things but are left out of getItemCount.
	 */
	private SparseArray<Thing> hiddenThings = new SparseArray<>();

	public ThingsArrayAdapter(ThingItemFragment fragment, List<Thing> things) {
		this.fragment = fragment;
		// Requires the fragment to be attached to a BaseActivity, because the inflater comes from
		// that activity.
		this.activity = (BaseActivity) fragment.getActivity();
		this.inflater = activity.getLayoutInflater();
		this.handler = new ThingsAdapterHandler(this);

		if (things != null) {
			// Initial things are copied without registerThing, so their ids do not enter thingIds
			// and no notification is sent.
			this.things.addAll(things);
		}

		// The stable ids come from getItemId.
		setHasStableIds(true);
		initAdViewHelper();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = new WeakReference<>(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		this.recyclerView.clear();
		// Nulled so that removeOffscreenNativeAds treats the adapter as detached.
		this.recyclerView = null;
		super.onDetachedFromRecyclerView(recyclerView);
	}

	public void setThings(List<Thing> things) {
		// A null list only clears.
		clearThings();
		if (things != null) {
			addThings(things);
			Log.d(TAG, "Added " + things.size() + " things");
		}
	}

	public void addThing(Thing thing) {
		things.add(thing);
		// The new thing is last, so its list index is getThingCount() - 1, and notifyThingInserted
		// shifts that index past the headers.
		notifyThingInserted(getThingCount() - 1);

		registerThing(thing);
	}

	public void addThings(Collection<? extends Thing> things) {
		// Captured before addAll so the inserted range starts at the old end. For example, 5
		// things plus 3 new ones notify positions headerCount+5 through headerCount+7.
		final int start = getThingCount();
		this.things.addAll(things);
		// An empty collection sends no range notification.
		if (!things.isEmpty()) {
			notifyThingsInserted(start, things.size());
		}

		registerThings(things);
	}

	public void clearThings() {
		// The RecyclerView only knew the visible things, so the removed range excludes hidden
		// ones. For example, 12 things with 2 hidden notify 10 removals after the headers.
		final int oldThingCount = getThingCount() - hiddenThings.size();
		things.clear();
		hiddenThings.clear();
		notifyThingsRemoved(0, oldThingCount);

		// checkedPosition and afterNames are left unchanged.
		latestDataSaved = false;
		thingIds.clear();
	}

	/**
	 * Inserts the thing at an adapter position, which counts the headers.
	 *
	 * @throws IndexOutOfBoundsException if the position is outside the things
	 */
	public void insertThingAt(Thing thing, int index) {
		insertThing(thing, index, true);
	}

	/**
	 * Inserts the thing at an index counted after the headers.
	 */
	public void insertThingAfterHeaders(Thing thing, int index) {
		insertThing(thing, getHeaderCount() + index, true);
	}

	/**
	 * Like {@link #insertThingAt(Thing, int)} but without notifying the adapter.
	 *
	 * @throws IndexOutOfBoundsException if the position is outside the things
	 */
	public void insertThingSilently(Thing thing, int index) {
		insertThing(thing, index, false);
	}

	private void insertThing(Thing thing, int atIndex, boolean notify) {
		// atIndex counts headers, while adapterIndex is the index in things. For example, with 2
		// headers an atIndex of 5 puts the thing at list index 3.
		final int adapterIndex = atIndex - getHeaderCount();

		if (adViewHelper != null) {
			// The ad helper hears of the insertion, by adapter position, before the list changes.
			adViewHelper.onInsertAdapterItemAtIndex(atIndex);
		}

		things.add(adapterIndex, thing);
		// A selection at or after the insertion moves down by one. For example, checked 5 with an
		// insert at 4 gives 6.
		if (hasCheckedPosition() && atIndex <= checkedPosition) {
			checkedPosition++;
		}
		if (notify) {
			notifyThingInserted(adapterIndex);
		}

		registerThing(thing);
	}

	public void removeThing(Thing thing) {
		removeThingInternal(thing, true);
	}

	public void removeThingSilently(Thing thing) {
		removeThingInternal(thing, false);
	}

	private void removeThingInternal(Thing thing, boolean notify) {
		// indexOfThing searches the raw list, hidden things included, and gives -1 when the thing
		// is absent; every later step is guarded by thingRemoved.
		final int adapterIndex = indexOfThing(thing);
		// For example, 2 headers and list index 3 give position 5; a checked position of 7 then
		// becomes 6, and a checked 5 is cleared.
		final int adapterPosition = getHeaderCount() + adapterIndex;
		final boolean thingRemoved = adapterIndex != -1;

		if (adViewHelper != null && thingRemoved) {
			adViewHelper.onRemoveAdapterItemAtIndex(adapterPosition);
		}

		things.remove(thing);

		// checkedPosition of -1 is "no selection"
		if (hasCheckedPosition() && thingRemoved) {
			if (adapterPosition < checkedPosition) {
				// shift checked position back by one if an earlier item was removed
				checkedPosition--;

			} else if (adapterPosition == checkedPosition) {
				// clear checked position if removed index is current checked index
				clearCheckedPosition();
			}
		}

		if (notify && thingRemoved) {
			notifyThingRemoved(adapterIndex);
		}

		// This is reset even when the thing was not present.
		latestDataSaved = false;
	}

	protected void registerThing(Thing thing) {
		latestDataSaved = false;
		thingIds.add(thing.getId());

		// A native ad thing makes sure the ad helper exists and then reports its adapter position,
		// which is the raw list index plus the headers.
		if ("native_ad_t3".equals(thing.getKind())) {
			initAdViewHelper();
			adViewHelper.onAppendAdToAdapter(positionOfThing(thing));
		}
	}

	private void registerThings(Collection<? extends Thing> things) {
		if (things != null) {
			for (Thing t : things) {
				registerThing(t);
			}
		}
	}

	/**
	 * These helpers turn an index in things into an adapter position by adding the header count;
	 * hidden items are not subtracted.
	 */
	private void notifyThingInserted(int thingIndex) {
		notifyItemInserted(getHeaderCount() + thingIndex);
	}

	private void notifyThingRemoved(int thingIndex) {
		notifyItemRemoved(getHeaderCount() + thingIndex);
	}

	private void notifyThingsInserted(int thingStartIndex, int count) {
		notifyItemRangeInserted(getHeaderCount() + thingStartIndex, count);
	}

	private void notifyThingsRemoved(int thingStartIndex, int count) {
		notifyItemRangeRemoved(getHeaderCount() + thingStartIndex, count);
	}

	/**
	 * Register a change to be performed on the UI thread by the handler
	 */
	protected void scheduleItemChanged(int trueIndex) {
		// arg1 carries the position; the adapter is refreshed later, when the handler processes
		// the message, not during this call.
		handler.obtainMessage(ThingsAdapterHandler.MSG_NOTIFY_ITEM_CHANGED, trueIndex, 0)
				.sendToTarget();
	}

	/**
	 * See {@link List#contains(Object)}
	 */
	public boolean containsThing(String thingId) {
		return thingIds.contains(thingId);
	}

	public Thing findThingById(String thingId) {
		// The id set only gates the scan. The scan runs over adapter positions, where getThingAt
		// returns null for headers, footers and out-of-range slots, so a set hit can still end in
		// null.
		if (containsThing(thingId)) {
			final int size = getItemCount();
			for (int i = 0; i < size; i++) {
				final Thing item = getThingAt(i);
				if (item != null && item.getId().equals(thingId)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Returns an adapter position, headers included, not an index in things; it returns -1 when no
	 * visible item has the id.
	 */
	public int indexOfThingById(String thingId) {
		if (containsThing(thingId)) {
			final int size = getItemCount();
			for (int i = 0; i < size; i++) {
				final Thing item = getThingAt(i);
				if (item != null && item.getId().equals(thingId)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Headers and footers are matched to view types by list order: slot 0 uses the _0 type and
	 * slot 1 the _1 type. Adding or removing them sends no notification.
	 */
	public void addHeader(ThingHolderAdapter adapter) {
		headers.add(adapter);
	}

	public ThingHolderAdapter getHeader(int headerIndex) {
		return headers.get(headerIndex);
	}

	public void clearHeaders() {
		headers.clear();
	}

	public int getHeaderCount() {
		return headers.size();
	}

	public void addFooter(ThingHolderAdapter adapter) {
		footers.add(adapter);
	}

	public void removeFooter(ThingHolderAdapter adapter) {
		footers.remove(adapter);
	}

	public ThingHolderAdapter getFooter(int footerIndex) {
		return footers.get(footerIndex);
	}

	public void clearFooters() {
		footers.clear();
	}

	public int getFooterCount() {
		return footers.size();
	}

	protected final boolean isHeaderPosition(int position) {
		return position >= 0 && position < getHeaderCount();
	}

	protected final boolean isFooterPosition(int position) {
		// There is no upper bound check, so every position from the first footer onward counts.
		// For example, 1 header, 9 visible things and 2 footers make positions 10 and 11 footers.
		return position >= getItemCount() - getFooterCount();
	}

	public ArrayList<String> getAfterNames() {
		return afterNames;
	}

	/////////////////////////////////////////////////////////////////////////////
	// RecyclerView
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public int getItemViewType(int position) {
		final int type;
		if (isHeaderPosition(position)) {
			// A header position doubles as its slot index, so position 0 gets
			// RECYCLER_VIEW_HEADER_0.
			type = headerViewTypes[position];
		} else if (isFooterPosition(position)) {
			// The footer slot is the offset from the first footer; with 12 items and 2 footers,
			// position 11 is footer slot 1.
			final int footerIndexStart = getItemCount() - getFooterCount();
			type = footerViewTypes[position - footerIndexStart];
		} else {
			final Thing thing = getThingAt(position);
			// The type depends on grid mode, so changing the span count changes view types; it is
			// -1 when no visible thing is there.
			type = thing != null ? thing.getType(isGrid()).ordinal() : -1;
		}
		return type;
	}

	/**
	 * Takes an index into things, hidden entries included, rather than an adapter position.
	 */
	public int getThingViewType(int thingIndex) {
		int type = -1;
		if (!isThingsEmpty()) {
			Thing thing = getRawThing(thingIndex);
			if (thing != null) {
				type = thing.getType(isGrid()).ordinal();
			}
		}
		return type;
	}

	protected final boolean isHeaderViewType(int viewType) {
		return headerIndexByViewType.containsKey(viewType);
	}

	protected final boolean isFooterViewType(int viewType) {
		return footerIndexByViewType.containsKey(viewType);
	}

	@Override
	public int getItemCount() {
		// Hidden things are subtracted so they take no row. For example, 10 things, 1 hidden, 1
		// header and 2 footers give 12.
		return getThingCount() - hiddenThings.size() + getHeaderCount() + getFooterCount();
	}

	public int getThingCount() {
		return things.size();
	}

	public boolean isThingsEmpty() {
		return things.isEmpty();
	}

	/**
	 * See {@link List#get(int)}
	 */
	public Thing getThingAt(int position) {
		// Drops the headers, then steps over hidden things whose key is at or before the position.
		// For example, with 1 header and a thing hidden at position 3, position 3 gives list index
		// 2, one hidden key qualifies, so things[3] is returned and the hidden things[2] is
		// skipped.
		final int thingIndex = position - getHeaderCount();
		// Header, footer and out-of-range positions return null rather than throwing.
		if (thingIndex < 0 || thingIndex >= getThingCount() - hiddenThings.size()) {
			return null;
		}
		int hiddenBefore = hiddenCountBefore(position);
		return things.get(thingIndex + hiddenBefore);
	}

	/**
	 * Raw list access: it ignores hidden things and headers, and it throws for an index outside
	 * things.
	 */
	public Thing getRawThing(int thingIndex) {
		return things.get(thingIndex);
	}

	@Override
	public long getItemId(int position) {
		final long itemId;
		if (isHeaderPosition(position)) {
			// Headers and footers each get a fixed constant base plus their position, with a
			// different base per group, so their ids stay the same across binds.
			itemId = 696969696969L + position;
		} else if (isFooterPosition(position)) {
			itemId = 969696969696L + position;
		} else {
			final Thing thing = getThingAt(position);
			// RedditIdUtils.base36ToLong turns the thing id into the row id, so a thing keeps its
			// id as rows shift.
			itemId = thing != null ? RedditIdUtils.base36ToLong(thing.getId()) : -1;
		}
		return itemId;
	}

	/**
	 * List index plus headers; hidden items before the thing are not subtracted.
	 */
	public int positionOfThing(Thing thing) {
		final int index = indexOfThing(thing);
		return index != -1 ? getHeaderCount() + index : -1;
	}

	/**
	 * See {@link List#indexOf(Object)}
	 */
	public int indexOfThing(Thing thing) {
		final int indexOf = things.indexOf(thing);
		return indexOf >= 0 ? indexOf : -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// Header and footer types are created by the slot's ThingHolderAdapter; every other view
		// type is read as a ThingViewType ordinal.
		if (isHeaderViewType(viewType)) {
			final int headerIndex = headerIndexByViewType.get(viewType);
			final ThingHolderAdapter adapter = headers.get(headerIndex);
			viewHolder = adapter.createTrackedHolder(parent, viewType);

		} else if (isFooterViewType(viewType)) {
			final int footerIndex = footerIndexByViewType.get(viewType);
			final ThingHolderAdapter adapter = footers.get(footerIndex);
			viewHolder = adapter.createTrackedHolder(parent, viewType);

		} else {
			ThingViewType type = ThingViewType.values()[viewType];

			switch (type) {
				case THREAD_LIST_ITEM:
					// The left-handed setting picks the list item layout.
					viewHolder = new ThreadListItemViewHolder(
							inflater.inflate(settings.isLeftHanded()
											? R.layout.threads_list_item_lefthanded
											: R.layout.threads_list_item,
									parent, false));
					break;

				case THREAD_GRID_CARD:
					viewHolder = new ThreadCardItemViewHolder(inflater.inflate(R.layout.threads_card_item, parent, false));
					break;

				case COMMENT_SECTION_HEADER:
					viewHolder = new CommentSectionHeaderItemViewHolder(inflater.inflate(R.layout.comment_section_header_item, parent, false));
					break;

				case COMMENT_LIST_ITEM:
					viewHolder = new CommentListItemViewHolder(inflater.inflate(R.layout.comments_list_item, parent, false));
					break;

				case COMMENT_GRID_CARD:
					viewHolder = new CommentCardItemViewHolder(inflater.inflate(R.layout.comments_card_item, parent, false));
					break;

				case DEEP_COMMENT_LINK:
					viewHolder = new DeepCommentItemViewHolder(inflater.inflate(R.layout.deep_comment_view, parent, false));
					break;

				case LOAD_MORE_COMMENTS:
					viewHolder = new MoreCommentsItemViewHolder(inflater.inflate(R.layout.more_comments_view, parent, false));
					break;

				case HIDDEN_COMMENT_HEAD:
					viewHolder = new HiddenCommentHeadItemViewHolder(inflater.inflate(R.layout.comments_list_item_hidden, parent, false));
					break;

				case COLLAPSED_CHILD_COMMENTS:
					viewHolder = new CollapsedChildCommentsItemViewHolder(inflater.inflate(R.layout.collapsed_child_comments_view, parent, false));
					break;

				case MESSAGE:
					viewHolder = new MessageItemViewHolder(inflater.inflate(R.layout.message_list_item, parent, false));
					break;

				case REDDIT:
					Log.w(TAG, "Unexpected Item View Type REDDIT");
					viewHolder = new PlainThingViewHolder(inflater.inflate(R.layout.reddits_list_item, parent, false));
					break;

				case PAGE:
					PageItemViewHolder holder = new PageItemViewHolder(inflater.inflate(R.layout.page_list_item, parent, false));
					viewHolder = holder;

					// Full-span layout params make the page row cross every column of a
					// StaggeredGridLayoutManager grid.
					StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setFullSpan(true);
					holder.itemView.setLayoutParams(lp);
					break;

				default:
					// Any ThingViewType not handled above fails here, with its name in the
					// message.
					throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Unhandled Item View Type %s", ThingViewType.values()[viewType]));
			}
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final Thing thing = getThingAt(position);
		// Header and footer positions get a null tag, because getThingAt returns null for them.
		viewHolder.itemView.setTag(R.id.TAG_VIEW_CLICK, thing);

		final int itemViewType = viewHolder.getItemViewType();
		final ThingViewType type = ThingViewType.values()[itemViewType];
		switch (type) {
			case THREAD_LIST_ITEM:
				final ThreadThing threadThing = (ThreadThing) getThingAt(position);
				// List thread rows are not filled in here; binding only starts an image prefetch
				// for the thread.
				openThreadLink(threadThing);
				break;

			case PAGE:
				final PageItemViewHolder holder = (PageItemViewHolder) viewHolder;
				holder.page.setText(activity.getString(R.string.page_num, ((PageThing)thing).getPageNumber()));
				// The prev and next controls carry the page thing so that click handling can reach
				// it.
				holder.prev.setTag(R.id.TAG_VIEW_CLICK, thing);
				holder.next.setTag(R.id.TAG_VIEW_CLICK, thing);
				break;

			case RECYCLER_VIEW_HEADER_0:
			case RECYCLER_VIEW_HEADER_1:
				final int headerIndex = headerIndexByViewType.get(itemViewType);
				// The holder and position go to the ThingHolderAdapter that owns the slot, and it
				// does the binding.
				headers.get(headerIndex).setHolder(viewHolder, position);
				break;

			case RECYCLER_VIEW_FOOTER_0:
			case RECYCLER_VIEW_FOOTER_1:
				final int footerIndex = footerIndexByViewType.get(itemViewType);
				footers.get(footerIndex).setHolder(viewHolder, position);
				break;

			// Other types get only the tag set above.
			default:
				break;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Selection
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the position of the checked item (or -1 if nothing is checked)
	 * Includes headers
	 */
	public int getCheckedPosition() {
		return this.checkedPosition;
	}

	/**
	 * Includes headers
	 */
	public void setCheckedPosition(int position) {
		// The position is not checked against the item count.
		this.checkedPosition = position;
	}

	public void clearCheckedPosition() {
		this.checkedPosition = -1;
	}

	public boolean hasCheckedPosition() {
		return checkedPosition != -1;
	}

	/**
	 * Counts hidden keys at or before startIndex. Keys are ascending, so the loop stops at the
	 * first larger key. For example, keys 2, 5 and 9 with startIndex 6 give 2.
	 */
	private int hiddenCountBefore(int startIndex) {
		int count = 0;
		for (int i = 0, size = hiddenThings.size(); i < size; i++) {
			final int hiddenIndex = hiddenThings.keyAt(i);
			if (hiddenIndex <= startIndex) {
				count++;
			} else {
				return count;
			}
		}
		return count;
	}

	/**
	 * Returns the size of hiddenThings
	 */
	public int hideThings(Thing... things) {
		// restoreHiddenThings first drops any earlier hidden set from the data for good, so only
		// one set is hidden at a time.
		if (hiddenThings.size() > 0) {
			restoreHiddenThings();
		}

		for (int i = 0; i < things.length; i++) {
			final Thing thing = things[i];
			// Positions come from the raw list plus the headers; things not in the list are
			// skipped.
			final int position = positionOfThing(thing);
			if (position != -1) {
				hiddenThings.put(position, thing);
				notifyItemRemoved(position);
			}
		}
		return hiddenThings.size();
	}

	/**
	 * Removes every hidden thing from the data without notifying the adapter
	 */
	public void restoreHiddenThings() {
		// Goes from the highest key down. removeThingSilently does not change hiddenThings, so
		// every value is visited before the clear.
		for (int i = hiddenThings.size() - 1; i >= 0 ; i--) {
			removeThingSilently(hiddenThings.valueAt(i));
		}
		hiddenThings.clear();
	}

	public ArrayList<Thing> drainHiddenThings() {
		final int size = hiddenThings.size();
		// Results come in ascending position order, so each insert lands at its recorded position
		// once the lower ones are back. The things never left the list, so only the notification
		// and the clear are needed.
		final ArrayList<Thing> result = new ArrayList<>(size);		
		for (int i = 0; i < size; i++) {
			result.add(hiddenThings.valueAt(i));
			notifyItemInserted(hiddenThings.keyAt(i));
		}		
		hiddenThings.clear();
		return result;
	}

	//////////////////////////////////////////////////////////////////////////
	// Link prefetch
	//////////////////////////////////////////////////////////////////////////
	protected final void openThreadLink(final ThreadThing threadThing) {
		// Prefetch needs a thread, prefetch enabled, an activity browser view, an image policy
		// other than NEVER, a thread that is not over 18 unless NSFW prefetch is allowed, and a
		// URL that RedditUrls treats as a plain image.
		if (threadThing != null && isImagePrefetchEnabled()) {
			final ImagePrefetchHandler browserView = activity.getBrowserView();
			if (browserView != null && settings.getPrefetchImages() != ImageAutoloadPolicy.NEVER) {
				if (!threadThing.isOver18() || settings.isPrefetchNsfw()) {
					final Uri threadImageUri = Uri.parse(threadThing.getUrl());
					if (RedditUrls.isPlainImageUri(threadImageUri)) {
						browserView.prefetch(threadImageUri, fragment);
					}
				}
			}
		}
	}

	/**
	 * Defaults to true
	 * @return If supported, whether we should start prefetching image links or not
	 */
	public boolean isImagePrefetchEnabled() {
		return imagePrefetchEnabled;
	}

	public void setImagePrefetchEnabled(boolean enabled) {
		this.imagePrefetchEnabled = enabled;
	}

	//////////////////////////////////////////////////////////////////////////
	// Grid View
	//////////////////////////////////////////////////////////////////////////
	public void setSpanCount(int spanCount) {
		// Re-initialises the ad helper so it gets the new grid flag; view types also follow
		// isGrid.
		this.spanCount = spanCount;
		initAdViewHelper();
	}

	protected int getSpanCount() {
		return this.spanCount;
	}

	protected boolean isGrid() {
		return spanCount > 1;
	}

	//////////////////////////////////////////////////////////////////////////
	// Ad View
	//////////////////////////////////////////////////////////////////////////
	private void initAdViewHelper() {
		// The ad helper class is looked up by name. If loading or instancing fails, the exception
		// is dropped and adViewHelper stays null. Each call also refreshes the grid mode and
		// activity on an existing helper.
		if (adViewHelper == null) {
			try {
				adViewHelper = (IAdViewHelper) Class.forName("com.syrevo.android.reddit.ads.AdViewHelper").newInstance();
			} catch (Exception exception) {}
		}
		if (adViewHelper != null) {
			adViewHelper.setIsGrid(isGrid());
			adViewHelper.setActivity(this.activity);
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// State
	//////////////////////////////////////////////////////////////////////////
	public void saveState(Bundle outState) {
		// Keys are prefixed with the class name; the things themselves are not saved.
		outState.putInt("ThingsArrayAdapter.checkedPosition", checkedPosition);

		outState.putBoolean("ThingsArrayAdapter.latestDataSaved", latestDataSaved);

		outState.putBoolean("ThingsArrayAdapter.mImagePrefetchEnabled", imagePrefetchEnabled);

		outState.putStringArrayList("ThingsArrayAdapter.afterNames", afterNames);
	}

	public void restoreState(Bundle savedInstanceState) {
		// Bundle returns 0 and false for absent keys, so a bundle not written by saveState leaves
		// checkedPosition at 0 and prefetching off.
		checkedPosition = savedInstanceState.getInt("ThingsArrayAdapter.checkedPosition");

		latestDataSaved = savedInstanceState.getBoolean("ThingsArrayAdapter.latestDataSaved");

		imagePrefetchEnabled = savedInstanceState.getBoolean("ThingsArrayAdapter.mImagePrefetchEnabled");

		final ArrayList<String> savedAfterNames = savedInstanceState.getStringArrayList("ThingsArrayAdapter.afterNames");
		if (savedAfterNames != null) {
			// These are appended to the current list rather than replacing it.
			afterNames.addAll(savedAfterNames);
		}
	}

	void markLatestDataSaved() {
		latestDataSaved = true;
	}

	boolean isLatestDataSaved() {
		return latestDataSaved;
	}

	//////////////////////////////////////////////////////////////////////////
	// Ad support
	//////////////////////////////////////////////////////////////////////////
	public void setRecyclerViewForNativeAds() {
		if (adViewHelper != null) {
			adViewHelper.setRecyclerViewAdapterForNativeAds(this);
		}
	}

	public void removeOffscreenNativeAds() {
		// Needs both a helper and an attached RecyclerView that is still alive; otherwise nothing
		// happens.
		if (adViewHelper != null && recyclerView != null) {
			RecyclerView list = recyclerView.get();
			if (list != null) {
				adViewHelper.removeNativeAdsOutsideVisibleRange(list);
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Release Resources
	//////////////////////////////////////////////////////////////////////////
	public void release() {
		// Headers and footers are dropped without notifying the RecyclerView, and the helper loses
		// its activity before it is released.
		clearHeaders();
		clearFooters();

		if (adViewHelper != null) {
			adViewHelper.setActivity(null);
			adViewHelper = null;
		}
	}

	// hook for subclasses to release their own resources
	public void onRelease() {
	}

	public void destroy() {
		// Runs before release because release nulls adViewHelper, after which this call would do
		// nothing; onRelease runs last.
		removeOffscreenNativeAds();
		release();
		onRelease();
	}
}
