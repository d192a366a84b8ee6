package com.syrevo.android.reddit.markup;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.syrevo.android.reddit.links.HtmlFormatter;
import com.syrevo.android.reddit.links.LinkContainer;
import com.syrevo.android.reddit.render.RenderState;

import java.util.ArrayList;

/**
 * Renders the HTML source of a text into styled text, and collects the links it contains when the
 * text is a LinkContainer. Links stay plain URL spans, which open through the system.
 */
public class MarkupRenderer {

    /**
     * A text that can be rendered once and keeps its rendering.
     */
    public interface Renderable {
        boolean isRendered();

        void onRendered(SpannableStringBuilder ssb);

        RenderState getRenderState();

        String getRenderSource();

        /**
         * True when the source is shown as it is, without markup.
         */
        boolean isPlainText();
    }

    /**
     * Renders the text unless it is rendered already or its state is disabled. An empty source
     * renders to empty text. Trailing white space is dropped.
     */
    public static void render(Renderable renderable) {
        RenderState state = renderable.getRenderState();
        if (renderable.isRendered() || !state.isEnabled()) {
            return;
        }
        String source = renderable.getRenderSource();
        SpannableStringBuilder text;
        if (TextUtils.isEmpty(source)) {
            text = new SpannableStringBuilder();
        } else if (renderable.isPlainText()) {
            text = new SpannableStringBuilder(source);
        } else {
            Spanned html = HtmlFormatter.fromHtmlWithSpoilers(source);
            text = new SpannableStringBuilder(html);
            ArrayList<String> links = new ArrayList<>();
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                if (!TextUtils.isEmpty(span.getURL())) {
                    links.add(span.getURL());
                }
            }
            if (renderable instanceof LinkContainer) {
                ArrayList<String> collected = ((LinkContainer) renderable).getCollectedLinks();
                collected.clear();
                collected.addAll(links);
            }
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        text.delete(end, text.length());
        state.setRendered(true);
        renderable.onRendered(text);
    }
}
