/*
 * Holds the views of one image row in the imgur browser list and passes taps on the image to the
 * browser fragment. Click and long-click reach the fragment only through a weak reference, so a
 * row whose fragment is gone ignores them. Image loads are shown through an inner Glide target,
 * which hides the error view while a load starts or succeeds and shows it when the load fails.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

public class ImgurImageItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.play_animation)
    View playAnimation;
    @BindView(R.id.image_progress)
    ProgressBar progressBar;
    @BindView(R.id.error_loading_image)
    View errorLoadingImage;

    final DrawableImageViewTarget imageTarget;
    /**
     * Weak so the holder does not keep a discarded fragment reachable. Each handler reads it once
     * and skips its work when it has been cleared.
     */
    private WeakReference<BaseBrowserFragment> fragmentRef;

    public ImgurImageItemViewHolder(View itemView, BaseBrowserFragment fragment) {
        super(itemView);
        fragmentRef = new WeakReference<>(fragment);
        ButterKnife.bind(this, itemView);
        // Created after binding because it needs the bound image view; in the other order it would
        // receive null.
        imageTarget = new GlideImageTarget(image);
    }

    @OnClick(R.id.image)
    public void onClickImage(View view) {
        BaseBrowserFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.onImageClick(view);
        }
    }

    @OnLongClick(R.id.image)
    public boolean onLongClickImage() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            FragmentUtil.showContextMenuFor(fragment, image);
            return true;
        }
        // Returning false when the fragment is gone leaves the long press unconsumed, so the
        // view's default handling still applies.
        return false;
    }

    private class GlideImageTarget extends DrawableImageViewTarget {
        GlideImageTarget(ImageView image) {
            super(image);
        }

        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
            showLoadedImage(drawable, transition);
        }

        /**
         * The base class sets the drawable first. Then the error view, which an earlier failed
         * load into this target may have left visible, is hidden.
         */
        public void showLoadedImage(Drawable drawable, Transition<? super Drawable> transition) {
            super.onResourceReady(drawable, transition);
            errorLoadingImage.setVisibility(View.GONE);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            // Clears an error view left over from a previous failed load before the new load shows
            // its placeholder.
            errorLoadingImage.setVisibility(View.GONE);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            errorLoadingImage.setVisibility(View.VISIBLE);
        }
    }
}
