package com.syrevo.android.reddit.mail.newmodmail;

/**
 * Holds the app bar height, which the conversation's header row keeps as its top padding so the
 * row starts below the bar. A new height redraws that row.
 */
class ToolbarHeightTracker {

    private ModmailAdapter adapter;
    private int toolbarHeight;

    void attach(ModmailAdapter adapter) {
        this.adapter = adapter;
    }

    int getToolbarHeight() {
        return toolbarHeight;
    }

    void setToolbarHeight(int toolbarHeight) {
        if (this.toolbarHeight != toolbarHeight) {
            this.toolbarHeight = toolbarHeight;
            if (adapter != null) {
                adapter.refreshConversation();
            }
        }
    }

    void release() {
        adapter = null;
    }
}
