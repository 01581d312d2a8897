/*
 * Gives typed access to the no and yes buttons of the good-answer rating layout under a given root
 * view. The static bind looks up the no button, then the yes button, and builds the binding only
 * when both are found. Otherwise it throws a NullPointerException naming the first id it missed.
 * getRoot returns the root as the LinearLayout that bind cast it to.
 */
package com.lordalin.de.fonic.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.fonic.lidl.R;

/**
 * Binding for the included R.layout.view_rating_good: the store rating offer after a good answer.
 */
public final class ViewRatingGoodBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton ratingGoodButtonNo;

  @NonNull
  public final MaterialButton ratingGoodButtonYes;

  private ViewRatingGoodBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton ratingGoodButtonNo,
      @NonNull MaterialButton ratingGoodButtonYes) {
    this.rootView = rootView;
    this.ratingGoodButtonNo = ratingGoodButtonNo;
    this.ratingGoodButtonYes = ratingGoodButtonYes;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingGoodBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block at the first missing view while id still holds that view's id,
    // which the code below turns into its resource name.
    missingId: {
      id = R.id.rating_good_button_no;
      MaterialButton ratingGoodButtonNo = ViewBindings.findChildViewById(rootView, id);
      if (ratingGoodButtonNo == null) {
        break missingId;
      }

      id = R.id.rating_good_button_yes;
      MaterialButton ratingGoodButtonYes = ViewBindings.findChildViewById(rootView, id);
      if (ratingGoodButtonYes == null) {
        break missingId;
      }

      return new ViewRatingGoodBinding((LinearLayout) rootView, ratingGoodButtonNo,
          ratingGoodButtonYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
