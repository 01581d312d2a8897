/*
 * Binds the web view and toolbar of a WebViewActivity from its inflated layout into the activity's
 * fields, and clears them again in unbind(), which throws if called a second time.
 */
package com.lordalin.de.fonic.ui.customtabs;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.webView = Utils.b(source,
        R.id.webview_fallback, "field 'webView'", WebView.class);
    target.toolbar = Utils.b(source,
        R.id.default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing this.target first is what turns a repeated unbind() into the exception above.
    this.target = null;

    target.webView = null;
    target.toolbar = null;
  }
}
