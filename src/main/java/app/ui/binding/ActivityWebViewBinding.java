/*
 * Binds the activity_web_view layout: a LinearLayout root holding a WebView with ID
 * webview_fallback and a toolbar subtree with ID webview_toolbar, which gets its own
 * DefaultToolbarBinding. inflate builds the tree and passes it to bind, which looks up each child
 * in turn and throws a NullPointerException naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

public final class ActivityWebViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final DefaultToolbarBinding toolbar;

  private ActivityWebViewBinding(@NonNull LinearLayout rootView, @NonNull WebView webView,
      @NonNull DefaultToolbarBinding toolbar) {
    this.rootView = rootView;
    this.webView = webView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the ID being searched for, so breaking out of this block
    // lets the code after it report exactly that lookup; for example, a tree without
    // webview_toolbar breaks at the second check with id set to R.id.webview_toolbar.
    missingId: {
      id = R.id.webview_fallback;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      DefaultToolbarBinding binding_toolbar = DefaultToolbarBinding.bind(toolbar);

      return new ActivityWebViewBinding((LinearLayout) rootView, webView, binding_toolbar);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
