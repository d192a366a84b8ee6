/*
 * Shows a fixed list of five switches, one per special subreddit feed (frontpage, popular, all,
 * random, mod), each showing and editing one flag in the app settings singleton. getView reuses or
 * inflates a row, then bindView caches a view holder on it, sets the label and checked state, and
 * stores the row position on the switch. onCheckedChanged reads that position back to choose which
 * flag to write, saves the special-subreddit settings and notifies the host. The host is held
 * through a weak reference, so the adapter does not keep it reachable, and notifications stop once
 * it has been collected.
 */
package com.syrevo.android.reddit.reddits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

import java.lang.ref.WeakReference;

public class PickRedditSettingsAdapter extends ArrayAdapter<Object> implements CompoundButton.OnCheckedChangeListener {

    private final WeakReference<RedditsHost> hostRef;

    private final LayoutInflater inflater;

    public PickRedditSettingsAdapter(RedditsHost host) {
        // Resource id 0 is passed because getView inflates rows itself. The backing item list is
        // never filled; getCount supplies the size.
        super(host.getContext(), 0);
        hostRef = new WeakReference<>(host);
        inflater = LayoutInflater.from(host.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = createItemView(position, parent);
        } else {
            v = convertView;
        }
        bindView(position, v);
        return v;
    }

    /**
     * All five positions share one layout. Any position outside 0 to 4 throws, which matches
     * getCount returning 5.
     */
    private View createItemView(int position, ViewGroup parent) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return inflater.inflate(R.layout.pick_subreddit_settings_popup_item, parent, false);
            default:
                throw new IllegalArgumentException("Bad position " + position);
        }
    }

    private void bindView(int position, View v) {
        // The holder is stored on the row under a tag so that a recycled row skips the view
        // lookup.
        SwitchViewHolder holder = (SwitchViewHolder) v.getTag(R.id.TAG_HOLDER);
        if (holder == null) {
            holder = new SwitchViewHolder(v);
            v.setTag(R.id.TAG_HOLDER, holder);
        }
        // Detaching the listener before setChecked matters on a recycled row. Without it, the
        // programmatic change would fire onCheckedChanged while the switch still carries the old
        // position tag, and the new row's value would be written into the old row's setting.
        holder.settingsSwitch.setOnCheckedChangeListener(null);

        switch (position) {
            case 0:
                holder.settingsSwitch.setText(R.string.show_special_subreddit_frontpage);
                holder.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditFrontpage());
                break;
            case 1:
                holder.settingsSwitch.setText(R.string.show_special_subreddit_popular);
                holder.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditPopular());
                break;
            case 2:
                holder.settingsSwitch.setText(R.string.show_special_subreddit_all);
                holder.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditAll());
                break;
            case 3:
                holder.settingsSwitch.setText(R.string.show_special_subreddit_random);
                holder.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditRandom());
                break;
            case 4:
                holder.settingsSwitch.setText(R.string.show_special_subreddit_mod);
                holder.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditMod());
                break;
        }

        // The position tag is updated before the listener is reattached, so every later toggle
        // resolves to the row now shown.
        holder.settingsSwitch.setTag(R.id.TAG_VIEW_CLICK, position);

        holder.settingsSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This relies on bindView having set the tag. A switch without it would unbox null and
        // throw.
        int position = (Integer) buttonView.getTag(R.id.TAG_VIEW_CLICK);
        switch (position) {
            case 0:
                AppSettings.getInstance().setShowSpecialSubredditFrontpage(isChecked);
                break;
            case 1:
                AppSettings.getInstance().setShowSpecialSubredditPopular(isChecked);
                break;
            case 2:
                AppSettings.getInstance().setShowSpecialSubredditAll(isChecked);
                break;
            case 3:
                AppSettings.getInstance().setShowSpecialSubredditRandom(isChecked);
                break;
            case 4:
                AppSettings.getInstance().setShowSpecialSubredditMod(isChecked);
                break;
        }

        // Saving happens on every single toggle, after the in-memory flag is set and before the
        // host is told.
        AppSettings.getInstance().saveSpecialSubredditSettings();
        notifyHost();
    }

    private void notifyHost() {
        RedditsHost host = hostRef.get();
        if (host != null) {
            host.onSpecialSubredditsChanged();
        }
    }

    /**
     * One view type is enough because every row uses the same layout, so any recycled row can be
     * rebound at any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Fixed at five, one for each case handled in bindView and onCheckedChanged.
        return 5;
    }

    static class SwitchViewHolder {
        @BindView(R.id.settings_switch) SwitchCompat settingsSwitch;

        SwitchViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
