/*
 * Replaces the Toolbar's own title and subtitle with a bound layout of horizontally scrollable
 * text containers, inserted as the first child. The title and subtitle live in fields, and the
 * overridden getters and setters use these instead of the base class state. A long press on the
 * title opens a popup menu whose copy item puts the title on the clipboard. Because the Toolbar
 * constructor can call setTitle or setSubtitle before binding is assigned, the setters buffer
 * values until setUpTitleView applies them.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.util.ClipboardUtils;

import com.syrevo.android.reddit.databinding.ScrollableTitleBinding;

public class ScrollableTitleToolbar extends Toolbar {

    /**
     * Still null while the Toolbar superclass constructor runs, which is what the setters test
     * for.
     */
    private final ScrollableTitleBinding binding;

    private CharSequence titleText;
    private CharSequence subtitleText;

    public ScrollableTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = inflateBinding(context);
        setUpTitleView();
    }

    public ScrollableTitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = inflateBinding(context);
        setUpTitleView();
    }

    private ScrollableTitleBinding inflateBinding(Context context) {
        return ScrollableTitleBinding.inflate(LayoutInflater.from(context), this, false);
    }

    private void setUpTitleView() {
        // Index 0 puts the custom title layout ahead of any other toolbar children.
        addView(binding.getRoot(), 0);
        binding.titleText.setOnLongClickListener(v -> onTitleLongClick(v));
        // Apply any title or subtitle set by the base constructor before binding existed
        CharSequence title = titleText;
        CharSequence subtitle = subtitleText;
        // The fields must be cleared first, or TextUtils.equals would match the new value against
        // the stored one and the setters would skip the views. A title "Home" buffered during
        // construction, for example, would compare equal to "Home" and never be displayed.
        titleText = null;
        subtitleText = null;
        setTitle(title);
        setSubtitle(subtitle);
    }

    private boolean onTitleLongClick(View v) {
        showTitleMenu();
        return true;
    }

    private void showTitleMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), binding.titleContainer);
        popupMenu.inflate(R.menu.app_bar_title_popup);
        popupMenu.setOnMenuItemClickListener(new TitleMenuClickListener());
        popupMenu.show();
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitleText;
    }

    @Override
    public CharSequence getTitle() {
        return titleText;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (binding == null) {
            subtitleText = subtitle;
            return;
        }
        // Setting an equal value, including null after null, does nothing.
        if (!TextUtils.equals(subtitle, subtitleText)) {
            binding.subtitleText.setText(subtitle);

            if (!TextUtils.isEmpty(subtitle)) {
                // Re-add the subtitle view and scroll back to the start
                binding.subtitleContainer.removeView(binding.subtitleText);
                binding.subtitleContainer.addView(binding.subtitleText);
                binding.subtitleContainer.setVisibility(View.VISIBLE);
                binding.subtitleContainer.scrollTo(0, 0);
            } else {
                // An empty or null subtitle hides the whole container, so it takes no space.
                binding.subtitleContainer.setVisibility(View.GONE);
            }

            subtitleText = subtitle;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (binding == null) {
            titleText = title;
            return;
        }
        // Follows the same flow as setSubtitle. Unchanged values are ignored, non-empty text is
        // shown and scrolled to its start, and empty text hides the container.
        if (!TextUtils.equals(title, titleText)) {
            binding.titleText.setText(title);

            if (!TextUtils.isEmpty(title)) {
                // Re-add the title view and scroll back to the start
                binding.titleContainer.removeView(binding.titleText);
                binding.titleContainer.addView(binding.titleText);
                binding.titleContainer.setVisibility(View.VISIBLE);
                binding.titleContainer.scrollTo(0, 0);
            } else {
                binding.titleContainer.setVisibility(View.GONE);
            }

            titleText = title;
        }
    }

    private class TitleMenuClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The title is copied with a null label and also shown in a long toast. Other items
            // return false, leaving them unhandled.
            if (item.getItemId() == R.id.menu_copy_title) {
                ClipboardUtils.copyText(getContext(), null, titleText);
                Toast.makeText(getContext(), titleText, Toast.LENGTH_LONG)
                        .show();
                return true;
            }

            return false;
        }
    }
}
