/*
 * Wraps the included bullet list's root LinearLayout and its one required text view. Only bind
 * creates it, as FragmentEmailVerificationBinding does on the view it finds for the include. With
 * a single lookup, the only failure it reports is a missing tv_emailverification_top.
 */
package com.lordalin.de.fonic.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

/**
 * Binding for the included R.layout.view_email_verification_bullets, whose top text names the
 * address to verify.
 */
public final class ViewEmailVerificationBulletsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvEmailverificationTop;

  private ViewEmailVerificationBulletsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvEmailverificationTop) {
    this.rootView = rootView;
    this.tvEmailverificationTop = tvEmailverificationTop;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the include's root, a LinearLayout, since it is cast; the text view is
   * searched for beneath it.
   */
  @NonNull
  public static ViewEmailVerificationBulletsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_emailverification_top;
      AppCompatTextView tvEmailverificationTop = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailverificationTop == null) {
        break missingId;
      }

      return new ViewEmailVerificationBulletsBinding((LinearLayout) rootView,
          tvEmailverificationTop);
    }
    // The name comes from the id of the one lookup, so the message always names the top text view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
