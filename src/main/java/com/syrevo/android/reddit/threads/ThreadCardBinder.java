/*
 * Fills a card-style thread row from a ThreadThing: vote arrows and score colour, counts,
 * subreddit, relative time, title colour and weight, a domain label, a styled NSFW/flair line, and
 * a thumbnail sized to the grid column. The image path runs from bindImage through getThumbnailUri
 * and loadImage into a ThreadImageTarget that is kept on the ImageView as a tag. The last
 * requested URL is stored in the TAG_IMAGE_URL tag, so binding the same URL again does not reload
 * it. Theme text colours are resolved on first use and cached in fields for the life of the
 * instance. bindThreadActions is a separate call that shows the action buttons and tags each one
 * with the item.
 */
package com.syrevo.android.reddit.threads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.NetworkUtil;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class ThreadCardBinder {

	private static final String TAG = ThreadCardBinder.class.getSimpleName();
	/**
	 * Resolved from the theme's textColorPrimary on first use and then reused; null means not yet
	 * resolved, and nothing resets it.
	 */
	private Integer primaryTextColor;
	private Integer secondaryTextColor;
	
	/**
	 * The holder is cast to ThreadCardItemViewHolder, so passing any other holder type throws
	 * ClassCastException. Simple fields are set first, then the helper binds; bindImage runs last.
	 */
	public void bind(ThreadItemViewHolder holder, ThreadThing item, ThingItemFragment threadFragment, boolean isParallax) {
        ThreadCardItemViewHolder cardHolder = (ThreadCardItemViewHolder) holder;
        // Every colour lookup below uses this as its Context, so the fragment must be attached
        // when bind is called.
        FragmentActivity c = threadFragment.getActivity();
        // Background
        cardHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(c, ThemeHelper.getThreadCardBackgroundColor()));
        // Click
        cardHolder.clickThreadFrame.setTag(R.id.TAG_VIEW_CLICK, item);

        // Set vote arrows
        if (Boolean.TRUE.equals(item.getLikes())) {
            // Liked
            cardHolder.voteUpButton.setImageResource(R.drawable.ic_arrow_up_red_24dp);
        	// In the liked case the small votes icon repeats the red up arrow, so it matches the
        	// score colour.
        	cardHolder.votesIcon.setImageResource(R.drawable.ic_arrow_up_red_24dp);
            cardHolder.voteDownButton.setImageResource(ThemeHelper.getDownvoteArrowIcon());
            cardHolder.votes.setTextColor(ContextCompat.getColor(c, R.color.arrow_red));
        } else if (Boolean.FALSE.equals(item.getLikes())) {
            // Disliked
            cardHolder.voteUpButton.setImageResource(ThemeHelper.getUpvoteArrowIcon());
            cardHolder.voteDownButton.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
        	cardHolder.votesIcon.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
            cardHolder.votes.setTextColor(ContextCompat.getColor(c, R.color.arrow_blue));
        } else {
            // No vote
            cardHolder.voteUpButton.setImageResource(ThemeHelper.getUpvoteArrowIcon());
            cardHolder.votesIcon.setImageResource(ThemeHelper.getUpvoteArrowIcon());
            cardHolder.voteDownButton.setImageResource(ThemeHelper.getDownvoteArrowIcon());
            // A post with no vote uses the cached secondary theme colour rather than a fixed
            // colour resource.
            cardHolder.votes.setTextColor(resolveSecondaryTextColor(c));
        }
        // Votes
        cardHolder.votes.setText(String.valueOf(item.getScore()));
        // NSFW
        cardHolder.nsfw.setVisibility(item.isOver18() ? View.VISIBLE : View.GONE);
        // Number of comments
        cardHolder.numComments.setText(String.valueOf(item.getNumComments()));
        // Subreddit
        cardHolder.subreddit.setText(item.getSubreddit());
        // Relative time, marked with "*" if edited
        CharSequence relTime = RelativeTime.formatTimeAgoShort(item.getCreatedUtc());
        // A null edited value or one of zero or less counts as not edited. Any positive value adds
        // the marker.
        if (item.getEdited() != null && item.getEdited() > 0)
        	relTime = relTime + "*";
        cardHolder.submissionTime.setText(relTime);
        
        // bindImage, called last, sets the nsfw view's visibility again in each of its branches,
        // so its value replaces the one set above.
        bindTitle(cardHolder, item, c);
        bindDomain(cardHolder, item);
        bindNsfwAndLinkFlair(cardHolder, item);
        bindImage(cardHolder, item, threadFragment);
	}

    /**
     * A highlighted title takes priority over the clicked color. Clicked posts use the theme's
     * clicked color and a normal weight. Other posts use the primary text color in bold.
     */
    private void bindTitle(ThreadItemViewHolder holder, ThreadThing item, Context c) {
	    holder.title.setText(item.getTitle());
	    // Weight still follows the clicked flag for stickied posts. For example, a clicked
	    // stickied post is shown in the sticky colour at normal weight.
	    if (item.isStickied()) {
            int postColor = ContextCompat.getColor(c, ThemeHelper.getStickyThreadTitleColor());
            holder.title.setTextColor(postColor);
        } else {
            holder.title.setTextColor(item.isClicked() ? ContextCompat.getColor(c, ThemeHelper.getThreadTitleClickedColor()) : resolvePrimaryTextColor(c));
        }
	    // A null typeface with a style applies that style to the default typeface.
	    holder.title.setTypeface(null, item.isClicked() ? Typeface.NORMAL : Typeface.BOLD);
    }

    private int resolvePrimaryTextColor(Context c) {
	    // Relies on the attribute resolving to a colour resource, because resourceId is the value
	    // passed to getColor.
	    if (primaryTextColor == null) {
            TypedValue primaryColor = new TypedValue();
            Resources.Theme theme = c.getTheme();
            theme.resolveAttribute(android.R.attr.textColorPrimary, primaryColor, true);
            primaryTextColor = ContextCompat.getColor(c, primaryColor.resourceId);
        }
        return primaryTextColor;
    }

    private int resolveSecondaryTextColor(Context c) {
        // Same lazy caching as the primary colour, using textColorSecondary; it is used for the
        // score when there is no vote.
        if (secondaryTextColor == null) {
            TypedValue secondaryColor = new TypedValue();
            Resources.Theme theme = c.getTheme();
            theme.resolveAttribute(android.R.attr.textColorSecondary, secondaryColor, true);
            secondaryTextColor = ContextCompat.getColor(c, secondaryColor.resourceId);
        }
        return secondaryTextColor;
    }

    private void bindDomain(ThreadCardItemViewHolder holder, ThreadThing item) {
        // Self posts always get the fixed self label, whatever their URL is.
        if (item.isSelf()) {
            holder.domain.setText(R.string.threads_cards_domain_self);
        } else {
            // For an Imgur link, a first path segment of "a" gives the album label and "gallery"
            // gives the gallery label; both return early. For example, /a/xyz shows the album
            // label. Any other path falls through to the post's domain.
            if (RedditUrls.isImgurUri(item.getUri())) {
                List<String> segments = item.getUri().getPathSegments();
                if (segments != null && !segments.isEmpty()) {
                    if ("a".equals(segments.get(0))) {
                        holder.domain.setText(R.string.threads_cards_domain_imgur_album);
                        return;

                    } else if ("gallery".equals(segments.get(0))) {
                        holder.domain.setText(R.string.threads_cards_domain_imgur_gallery);
                        return;
                    }
                }
            }

            holder.domain.setText(item.getDomain());
        }
    }

    private void bindNsfwAndLinkFlair(ThreadCardItemViewHolder holder, ThreadThing item) {
        // Flair counts only when its text is non-empty and the link-flair setting is on.
        boolean hasLinkFlair = !TextUtils.isEmpty(item.getLinkFlairText()) && AppSettings.getInstance().isShowLinkFlair();

        // The row is hidden only when the post is not NSFW and there is no flair to show.
        if (!item.isOver18() && !hasLinkFlair) {
            holder.nsfwAndLinkFlair.setVisibility(View.GONE);
        } else {
            holder.nsfwAndLinkFlair.setVisibility(View.VISIBLE);

            // Each holder reuses one builder across binds. clear() removes both the old text and
            // its spans before new content is appended.
            if (holder.styledText == null) {
                holder.styledText = new SpannableStringBuilder();
            } else {
                holder.styledText.clear();
            }

            final Context context = holder.itemView.getContext();
            if (item.isOver18()) {
                // The trailing space is inside the coloured range, because the span below runs
                // from 0 to the current length.
                holder.styledText.append(context.getString(R.string.nsfw)).append(" ");
                // The span object is created once per holder and reused. Calling setSpan again
                // with the same object moves its range instead of adding a second span.
                if (holder.primaryColorSpan == null) {
                    holder.primaryColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.nsfw_text));
                }
                holder.styledText.setSpan(
                        holder.primaryColorSpan,
                        0,
                        holder.styledText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            // This is 0 when the post is not NSFW. Otherwise it is the label length plus the
            // space; with a 4-character label, flair would start at index 5.
            int flairStartIndex = holder.styledText.length();

            if (hasLinkFlair) {
                holder.styledText.append(item.getLinkFlairText());
                if (holder.secondaryColorSpan == null) {
                    holder.secondaryColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ThemeHelper.getLinkFlairTextColor()));
                }
                holder.styledText.setSpan(
                        holder.secondaryColorSpan,
                        flairStartIndex,
                        holder.styledText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            // The holder's builder object itself is passed in, so the same builder is cleared and
            // refilled on the next bind.
            holder.nsfwAndLinkFlair.setText(holder.styledText);
        }
    }

    private void bindImage(ThreadItemViewHolder holder, ThreadThing item, ThingItemFragment threadFragment) {
        ThreadCardItemViewHolder cardHolder = (ThreadCardItemViewHolder) holder;
        // Decides whether thumbnails load at all, based on the network conditions checked by
        // NetworkUtil.
        boolean loadImages = NetworkUtil.shouldLoadImages(threadFragment.getContext());

        // Hiding is checked first, so an NSFW thumbnail is hidden even when image loading is
        // turned off.
        if (shouldHideImage(item, threadFragment)) {
            // NSFW. Don't load thumbnail.
            // Clear an ImageView if we need to, so recycled views don't show old images
            Glide.with(cardHolder.image)
            	.clear(cardHolder.image);
            // Clearing the URL tag makes the next bind with an image treat its URL as new and load
            // it.
            cardHolder.image.setTag(R.id.TAG_IMAGE_URL, null);
            // In the hidden case the nsfw marker takes the image's place.
            cardHolder.nsfw.setVisibility(View.VISIBLE);
            cardHolder.image.setVisibility(View.GONE);
            cardHolder.imageProgress.setVisibility(View.GONE);

        } else if (loadImages) {
            // Not hidden. Load thumbnail.
        	cardHolder.nsfw.setVisibility(View.GONE);
            // The post URL's large-image form is preferred, with the thumbnail string as the
            // fallback.
            Uri imageUri = getThumbnailUri(item);
            if (imageUri != null) {
                // The width is the grid column width. If it is zero or less, the layout params are
                // left as they are.
                int imageWidth = calculateImageWidth(threadFragment, threadFragment.getColumnCount());
                if (imageWidth > 0) {
                    int imageHeight;
                    String dimensionsString = item.getDimensions();
                    // Dimensions are expected as "WxH" with numeric parts; other forms throw. The
                    // height keeps the aspect ratio: "640x480" at width 320 gives 480 * 320 / 640
                    // = 240.
                    if (!TextUtils.isEmpty(dimensionsString)) {
                        String[] dimensions = dimensionsString.split("x");
                        double dimensionWidth = Double.parseDouble(dimensions[0]);
                        imageHeight = (int) (Double.parseDouble(dimensions[1]) * imageWidth / dimensionWidth);
                    } else {
                        // These values are MATCH_PARENT and WRAP_CONTENT. Until dimensions are
                        // known, the image fills the width and wraps its height. ThreadImageTarget
                        // stores the loaded size, so a later bind can compute an exact height.
                        imageWidth = -1;
                        imageHeight = -2;
                    }

                    // Force image to fill preferred width and calculated height
                    ViewGroup.LayoutParams imageParams = cardHolder.image.getLayoutParams();
                    if (imageParams == null) {
                        // A view with no layout params yet gets fresh ones sized the same way.
                        imageParams = new ViewGroup.LayoutParams(imageWidth, imageHeight);
                    } else {
                    	imageParams.width = imageWidth;
                    	imageParams.height = imageHeight;
                    }
                    cardHolder.image.setLayoutParams(imageParams);
                }

                // A URL equal to the stored tag leaves the current image and its visibility
                // untouched.
                if (!TextUtils.equals(imageUri.toString(),
                                      (String) cardHolder.image.getTag(R.id.TAG_IMAGE_URL))) {
                    // Reload if the image Uri has changed
                	cardHolder.image.setVisibility(View.INVISIBLE);
                    loadImage(imageUri, cardHolder, item, threadFragment);
                }

            } else {
                // Clear an ImageView if we need to, so recycled views don't show old images
                Glide.with(cardHolder.image)
                	.clear(cardHolder.image);
                cardHolder.image.setTag(R.id.TAG_IMAGE_URL, null);
                cardHolder.image.setVisibility(View.GONE);
                cardHolder.imageProgress.setVisibility(View.GONE);
            }

        } else {
            // Clear an ImageView if we need to, so recycled views don't show old images
            Glide.with(cardHolder.image)
            	.clear(cardHolder.image);
            cardHolder.image.setTag(R.id.TAG_IMAGE_URL, null);
            cardHolder.nsfw.setVisibility(View.GONE);
            cardHolder.image.setVisibility(View.GONE);
            cardHolder.imageProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The width comes from the shared column width calculation in ThreadGridAdapter for the
     * fragment's current column count.
     */
    private int calculateImageWidth(ThingItemFragment threadFragment, int columnCount) {
        return ThreadGridAdapter.calculateColumnWidth(threadFragment, columnCount);
    }

    private void loadImage(Uri imageUri, ThreadCardItemViewHolder holder, ThreadThing item, Fragment fragment) {
        // A null or empty URI gets the same clearing as elsewhere, so a recycled view shows no
        // stale image.
        if (imageUri == null || TextUtils.isEmpty(imageUri.toString())) {
            // Clear an ImageView if we need to, so recycled views don't show old images
            Glide.with(holder.image)
            	.clear(holder.image);
            holder.image.setTag(R.id.TAG_IMAGE_URL, null);
            holder.image.setVisibility(View.GONE);
            holder.imageProgress.setVisibility(View.GONE);
        } else {
            // The scale type is set before any load, so the image fits inside the size computed in
            // bindImage.
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String imageUrl = imageUri.toString();
            // These placeholder values hide the image but still reach the tag write below. Binding
            // the same placeholder again is therefore skipped by the URL check in bindImage.
            if ("default".equals(imageUrl) || "self".equals(imageUrl)) {
                // Clear an ImageView if we need to, so recycled views don't show old images
                Glide.with(holder.image)
                	.clear(holder.image);
                holder.image.setVisibility(View.GONE);
                holder.imageProgress.setVisibility(View.GONE);
            } else if ("nsfw".equals(imageUrl)) {
                // Nothing to load for an NSFW placeholder
            } else {
                // Load and display image
                if (!TextUtils.equals(imageUrl, (String) holder.image.getTag(R.id.TAG_IMAGE_URL))) {
	                ProgressBar imageProgress = holder.imageProgress;
	                RequestBuilder<Drawable> builder;
	                // Glide.with(fragment) ties the request to the fragment's lifecycle.
	                builder = Glide
	                    	.with(fragment)
	                    	.load(imageUrl);
                    // One target per ImageView is kept in a tag and reused. Glide's into() cancels
                    // any earlier request on the same target, so a recycled view does not receive
                    // an older image.
                    ThreadImageTarget thumbnailImageTarget =
                    		(ThreadImageTarget) holder.image.getTag(R.id.TAG_GLIDE_DRAWABLE_TARGET);
                    if (thumbnailImageTarget == null) {
                    	thumbnailImageTarget = new ThreadImageTarget(holder.image);
                    	holder.image.setTag(R.id.TAG_GLIDE_DRAWABLE_TARGET, thumbnailImageTarget);
                    }
                    // These fields are reassigned on every load, so callbacks update the item and
                    // progress bar that are bound now, not those of an earlier bind.
                    thumbnailImageTarget.thread = item;
                    thumbnailImageTarget.progressBar = imageProgress;
                    // This bypasses Glide's memory cache for thumbnails; other caching is left at
                    // Glide's defaults.
                    builder.skipMemoryCache(true).into(thumbnailImageTarget);
                }
            }

            // Recording the URL after the request is started is what lets the next bind skip an
            // unchanged image.
            holder.image.setTag(R.id.TAG_IMAGE_URL, imageUrl);
        }
    }
    
    private boolean shouldHideImage(ThreadThing item, ThingItemFragment threadFragment) {
        // Hide thumbnail if:
        // 1. the thumbnail is "nsfw"
        // 2. there is no thumbnail, the item is NSFW, and NSFW images are not shown
        boolean showNsfwImages = threadFragment.getDisplayOptions() instanceof ThreadDisplayOptions
                && ((ThreadDisplayOptions) threadFragment.getDisplayOptions()).isShowNsfwImages();
        return "nsfw".equals(item.getThumbnail())
                || (TextUtils.isEmpty(item.getThumbnail())
                    && item.isOver18() && !showNsfwImages);
    }
    
    @Nullable
    private Uri getThumbnailUri(ThreadThing thing) {
        // Returns null only through the fallback; Uri.parse never returns null for a non-null
        // string.
        Uri thumbnailUri = getLargeImageUri(thing.getUri());
        if (thumbnailUri == null) {
            thumbnailUri = Uri.parse(thing.getThumbnail());
        }
        return thumbnailUri;
    }

    @Nullable
    private Uri getLargeImageUri(Uri url) {
        Uri imgurUri;
        // Imgur cases: album URLs are kept as they are, gallery URLs become a direct image only
        // when the second segment is 7 characters long, and any other path has its extension
        // replaced.
        if (RedditUrls.isImgurUri(url)) {
            List<String> segments = url.getPathSegments();
            if (segments == null || segments.isEmpty()) {
                imgurUri = null;
            } else if ("a".equals(segments.get(0))) {
                imgurUri = url;
            } else if ("gallery".equals(segments.get(0))) {
                // For example, /gallery/abcdefg becomes i.imgur.com/abcdefgl.jpg, while
                // /gallery/abc is returned unchanged.
                if (segments.size() > 1 && segments.get(1).length() == 7) {
                    imgurUri = getImgurGalleryImageUri(url);
                } else {
                    imgurUri = url;
                }
            } else {
                imgurUri = getImgurImageUri(url);
            }
        } else if (RedditUrls.isDirectImageUri(url)) {
            imgurUri = url;
        } else {
            imgurUri = null;
        }
        return imgurUri;
    }

    @NonNull
    private Uri getImgurGalleryImageUri(Uri url) {
        // Large image on i.imgur.com named after the gallery id
        return new Uri.Builder()
                .scheme(AppSettings.getInstance().getScheme())
                .authority("i.imgur.com")
                .path(url.getPathSegments().get(1) + "l.jpg")
                .build();
    }

    @NonNull
    private Uri getImgurImageUri(Uri url) {
        // Replace any file extension with the large image suffix "l.jpg"
        String path = url.getPath();
        // For example, /abc.png becomes /abcl.jpg, and /abc becomes /abcl.jpg.
        if (path.lastIndexOf('.') != -1) {
            path = path.substring(0, path.lastIndexOf('.')) + "l.jpg";
        } else {
            path += "l.jpg";
        }
        // buildUpon keeps the scheme, host, query and fragment and replaces only the path.
        return url.buildUpon()
                .path(path)
                .build();
    }
    
    /**
     * The holder is cast to the card type like in bind. Each action view is made visible and
     * tagged with the item, so a handler that gets only the View can read the item back from
     * TAG_VIEW_CLICK.
     */
    public void bindThreadActions(ThreadItemViewHolder holder, ThreadThing item) {
        ThreadCardItemViewHolder cardHolder = (ThreadCardItemViewHolder) holder;
        cardHolder.threadActions.setVisibility(View.VISIBLE);
        cardHolder.threadActions.setBackgroundColor(ContextCompat.getColor(cardHolder.itemView.getContext(), ThemeHelper.getThreadCardActionsBackgroundColor()));
        cardHolder.voteUpButton.setVisibility(View.VISIBLE);
        cardHolder.voteDownButton.setVisibility(View.VISIBLE);
        cardHolder.share.setVisibility(View.VISIBLE);
        cardHolder.save.setVisibility(View.VISIBLE);
        cardHolder.hide.setVisibility(View.VISIBLE);
        cardHolder.comments.setVisibility(View.VISIBLE);
        cardHolder.moreActions.setVisibility(View.VISIBLE);

        cardHolder.voteUpButton.setTag(R.id.TAG_VIEW_CLICK, item);
        cardHolder.voteDownButton.setTag(R.id.TAG_VIEW_CLICK, item);
        cardHolder.share.setTag(R.id.TAG_VIEW_CLICK, item);
        cardHolder.save.setTag(R.id.TAG_VIEW_CLICK, item);
        cardHolder.hide.setTag(R.id.TAG_VIEW_CLICK, item);
        cardHolder.comments.setTag(R.id.TAG_VIEW_CLICK, item);
        cardHolder.moreActions.setTag(R.id.TAG_VIEW_CLICK, item);

        // The star is set on every bind because holders are recycled and may still show an earlier
        // item's saved state.
        if (item.isSaved()) {
            cardHolder.save.setImageResource(ThemeHelper.getStarFilledIcon());
        } else {
            cardHolder.save.setImageResource(ThemeHelper.getStarOutlineIcon());
        }
    }

}
