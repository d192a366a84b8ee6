package com.syrevo.android.reddit.wiki.model;

/**
 * One wiki page as reddit returns it; the HTML is already unescaped and ready to show.
 */
public class WikiPage {

    private final String contentHtml;

    public WikiPage(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getContentHtml() {
        return contentHtml;
    }
}
