/*
 * Binds the wiki fragment's web view and progress bar from the inflated layout.
 * ViewWikiPageFragment reaches this class through ButterKnife.bind in onCreateView and calls
 * unbind in onDestroyView. Both ids are required, and after unbind the web view field is null,
 * which the fragment checks before back navigation and margin injection.
 */
package com.syrevo.android.reddit.wiki;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.WebViewFixed;

public class ViewWikiPageFragment_ViewBinding implements Unbinder {
  private ViewWikiPageFragment target;

  public ViewWikiPageFragment_ViewBinding(ViewWikiPageFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview,
        "field 'mWebView'", WebViewFixed.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1,
        "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ViewWikiPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
