/*
 * Forwards each call unchanged to the same-named ViewBuilderLua method and returns its result,
 * adding no state or checks of its own. A script handed this object instead of the builder can
 * reach only the building methods listed here, while getBuiltView and the rest of the builder stay
 * on the Java side. How parents are resolved, what each begin and end pair does and what happens
 * with an unknown parent are all decided in ViewBuilderLua.
 */
package com.syrevo.android.reddit.lua.ui;

import com.syrevo.android.reddit.lua.ui.view.ButtonLua;
import com.syrevo.android.reddit.lua.ui.view.FitWidthImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.FrameLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.HorizontalScrollViewLua;
import com.syrevo.android.reddit.lua.ui.view.ImageButtonLua;
import com.syrevo.android.reddit.lua.ui.view.ImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.LinearLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.ProgressBarLua;
import com.syrevo.android.reddit.lua.ui.view.ScrollViewLua;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.lua.ui.view.ViewLua;

/**
 * Exposes the view-building methods of {@link ViewBuilderLua} to Lua scripts by delegating to it.
 */
public class ScriptableViewBuilderLua {

    /**
     * Set once by the constructor and never replaced, so every call goes to the single builder
     * passed in.
     */
    private ViewBuilderLua delegate;

    public ScriptableViewBuilderLua(ViewBuilderLua viewBuilder) {
        this.delegate = viewBuilder;
    }

    /**
     * Each container kind comes as three overloads, taking no argument, a String parent or an int
     * parentId, and the argument is passed through exactly as given.
     */
    public LinearLayoutLua beginLinearLayout() {
        return delegate.beginLinearLayout();
    }

    public LinearLayoutLua beginLinearLayout(String parent) {
        return delegate.beginLinearLayout(parent);
    }

    public LinearLayoutLua beginLinearLayout(int parentId) {
        return delegate.beginLinearLayout(parentId);
    }

    /**
     * Frame layouts follow the same three-overload pattern as linear layouts.
     */
    public FrameLayoutLua beginFrameLayout() {
        return delegate.beginFrameLayout();
    }

    public FrameLayoutLua beginFrameLayout(String parent) {
        return delegate.beginFrameLayout(parent);
    }

    public FrameLayoutLua beginFrameLayout(int parentId) {
        return delegate.beginFrameLayout(parentId);
    }

    /**
     * Vertical and horizontal scroll views repeat the same no-argument, String and int forms.
     */
    public ScrollViewLua beginScrollView() {
        return delegate.beginScrollView();
    }

    public ScrollViewLua beginScrollView(String parent) {
        return delegate.beginScrollView(parent);
    }

    public ScrollViewLua beginScrollView(int parentId) {
        return delegate.beginScrollView(parentId);
    }

    public HorizontalScrollViewLua beginHorizontalScrollView() {
        return delegate.beginHorizontalScrollView();
    }

    public HorizontalScrollViewLua beginHorizontalScrollView(String parent) {
        return delegate.beginHorizontalScrollView(parent);
    }

    public HorizontalScrollViewLua beginHorizontalScrollView(int parentId) {
        return delegate.beginHorizontalScrollView(parentId);
    }

    /**
     * Plain views and the other leaf types below are add calls rather than begin calls, and no
     * matching end member exists for them.
     */
    public ViewLua addView() {
        return delegate.addView();
    }

    public ViewLua addView(String parent) {
        return delegate.addView(parent);
    }

    public ViewLua addView(int parentId) {
        return delegate.addView(parentId);
    }

    public TextViewLua addTextView() {
        return delegate.addTextView();
    }

    public TextViewLua addTextView(String parent) {
        return delegate.addTextView(parent);
    }

    public TextViewLua addTextView(int parentId) {
        return delegate.addTextView(parentId);
    }

    public ImageViewLua addImageView() {
        return delegate.addImageView();
    }

    public ImageViewLua addImageView(String parent) {
        return delegate.addImageView(parent);
    }

    public ImageViewLua addImageView(int parentId) {
        return delegate.addImageView(parentId);
    }

    public FitWidthImageViewLua addFitWidthImageView() {
        return delegate.addFitWidthImageView();
    }

    public FitWidthImageViewLua addFitWidthImageView(String parent) {
        return delegate.addFitWidthImageView(parent);
    }

    public FitWidthImageViewLua addFitWidthImageView(int parentId) {
        return delegate.addFitWidthImageView(parentId);
    }

    /**
     * The Small variants are separate builder methods with their own three overloads, not a flag
     * on the plain ones.
     */
    public ProgressBarLua addProgressBar() {
        return delegate.addProgressBar();
    }

    public ProgressBarLua addProgressBar(String parent) {
        return delegate.addProgressBar(parent);
    }

    public ProgressBarLua addProgressBar(int parentId) {
        return delegate.addProgressBar(parentId);
    }

    public ProgressBarLua addProgressBarSmall() {
        return delegate.addProgressBarSmall();
    }

    public ProgressBarLua addProgressBarSmall(String parent) {
        return delegate.addProgressBarSmall(parent);
    }

    public ProgressBarLua addProgressBarSmall(int parentId) {
        return delegate.addProgressBarSmall(parentId);
    }

    public ButtonLua addButton() {
        return delegate.addButton();
    }

    public ButtonLua addButton(String parent) {
        return delegate.addButton(parent);
    }

    public ButtonLua addButton(int parentId) {
        return delegate.addButton(parentId);
    }

    public ButtonLua addButtonSmall() {
        return delegate.addButtonSmall();
    }

    public ButtonLua addButtonSmall(String parent) {
        return delegate.addButtonSmall(parent);
    }

    public ButtonLua addButtonSmall(int parentId) {
        return delegate.addButtonSmall(parentId);
    }

    /**
     * Image buttons are forwarded only without a parent or with a String parent; no int parentId
     * overload exists for them here.
     */
    public ImageButtonLua addImageButton() {
        return delegate.addImageButton();
    }

    public ImageButtonLua addImageButton(String parent) {
        return delegate.addImageButton(parent);
    }

    public ImageButtonLua addImageButtonSmall() {
        return delegate.addImageButtonSmall();
    }

    public ImageButtonLua addImageButtonSmall(String parent) {
        return delegate.addImageButtonSmall(parent);
    }

    /**
     * endViewGroup and the four type-specific end calls are all forwarded as they are; which group
     * each one closes is decided by the builder.
     */
    public void endViewGroup() {
        delegate.endViewGroup();
    }

    public void endLinearLayout() {
        delegate.endLinearLayout();
    }

    public void endFrameLayout() {
        delegate.endFrameLayout();
    }

    public void endScrollView() {
        delegate.endScrollView();
    }

    public void endHorizontalScrollView() {
        delegate.endHorizontalScrollView();
    }
}
