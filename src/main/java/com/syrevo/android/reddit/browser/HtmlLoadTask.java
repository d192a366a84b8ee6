package com.syrevo.android.reddit.browser;

import android.os.AsyncTask;
import android.webkit.WebView;

/**
 * Runs StringEscapeUtils.unescapeHtml4 on the dialog's data off the main thread, then loads the result
 * into the dialog's WebView. Only params[0] is used.
 */
class HtmlLoadTask extends AsyncTask<String,Void,String> {

    final WebDialogFragment dialog;

    HtmlLoadTask(final WebDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        return escapeHtml(params);
    }

    @Override
    protected void onPostExecute(final String result) {
        showHtml(result);
    }

    protected String escapeHtml(final String... params) {
        return org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(params[0]);
    }

    protected void showHtml(final String result) {
        // Null once the dialog's view is gone, and the result is then dropped.
        final WebView webView = dialog.getWebView();
        if (webView != null) {
            webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
        }
    }
}
