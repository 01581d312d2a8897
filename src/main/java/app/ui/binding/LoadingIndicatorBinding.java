/*
 * Binds a RelativeLayout that contains a ProgressBar with id loading_indicator_progress. It offers
 * only bind, so it works on an already inflated view; SimActivationBinding uses it this way for a
 * view found inside its own layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

public final class LoadingIndicatorBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LoadingIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loadingIndicatorProgress, @NonNull RelativeLayout layoutRoot) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingIndicatorBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // The progress bar is the only required child. The root cast comes after its lookup, so a
    // missing bar is reported by name before the root's type is ever checked, and a
    // non-RelativeLayout root gives ClassCastException instead.
    missingId: {
      id = R.id.loading_indicator_progress;
      ProgressBar loadingIndicatorProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicatorProgress == null) {
        break missingId;
      }

      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      return new LoadingIndicatorBinding((RelativeLayout) rootView, loadingIndicatorProgress,
          layoutRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
