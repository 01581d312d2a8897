/*
 * Binds the error text view of a GenericEmptyScreenErrorView and routes retry-button clicks to its
 * onRetryButtonClicked; unbind() releases both and can run only once.
 */
package com.lordalin.de.fonic.ui.error;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class GenericEmptyScreenErrorView_ViewBinding implements Unbinder {
  private GenericEmptyScreenErrorView target;

  private View retryButtonView;

  public GenericEmptyScreenErrorView_ViewBinding(final GenericEmptyScreenErrorView target,
      View source) {
    this.target = target;

    View view;
    target.textViewError = Utils.b(source,
        R.id.error_view_text, "field 'textViewError'", TextView.class);
    // The retry button is bound only for its click, not to a field, so it is held in
    // retryButtonView for unbind(); findRequiredView throws if the id is missing from source.
    view = Utils.findRequiredView(source, R.id.button_empty_screen_error_retry, "method 'onRetryButtonClicked'");
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRetryButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GenericEmptyScreenErrorView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.textViewError = null;

    // Without this, the listener would keep the captured target reachable through the button after
    // unbind().
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
