/*
 * Binds the name, description and icon views of a TrophyViewHolder by id, with findRequiredView
 * failing if any view is missing, and unbind sets the fields back to null.
 */
package com.syrevo.android.reddit.user.trophies;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class TrophyViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.user.trophies.TrophyViewHolder> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        // castView casts the found view to the field's declared type, here TextView.
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = finder.castView(view, R.id.description, "field 'description'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    }

    @Override public void unbind(T target) {
        // Clearing the fields drops the holder's references to the views.
        target.name = null;
        target.description = null;
        target.icon = null;
    }
}
