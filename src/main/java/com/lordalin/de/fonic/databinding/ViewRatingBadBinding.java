/*
 * Wraps the rating dialog's bad-answer part: its LinearLayout root and its yes and no buttons.
 * Only bind creates it, as FragmentRatingDialogBinding does for the include, and bind returns only
 * after finding both buttons.
 */
package com.lordalin.de.fonic.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.fonic.lidl.R;

/**
 * Binding for the included R.layout.view_rating_bad: the feedback mail offer after a bad answer.
 */
public final class ViewRatingBadBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton ratingBadButtonNo;

  @NonNull
  public final MaterialButton ratingBadButtonYes;

  private ViewRatingBadBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton ratingBadButtonNo,
      @NonNull MaterialButton ratingBadButtonYes) {
    this.rootView = rootView;
    this.ratingBadButtonNo = ratingBadButtonNo;
    this.ratingBadButtonYes = ratingBadButtonYes;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is cast to LinearLayout, so it must be the part's own root and not the dialog's
   * FrameLayout, even though the buttons would be found beneath either.
   */
  @NonNull
  public static ViewRatingBadBinding bind(@NonNull View rootView) {
    int id;
    // No is looked up before yes, so a layout missing both buttons reports rating_bad_button_no.
    missingId: {
      id = R.id.rating_bad_button_no;
      MaterialButton ratingBadButtonNo = ViewBindings.findChildViewById(rootView, id);
      if (ratingBadButtonNo == null) {
        break missingId;
      }

      id = R.id.rating_bad_button_yes;
      MaterialButton ratingBadButtonYes = ViewBindings.findChildViewById(rootView, id);
      if (ratingBadButtonYes == null) {
        break missingId;
      }

      return new ViewRatingBadBinding((LinearLayout) rootView, ratingBadButtonNo,
          ratingBadButtonYes);
    }
    // Resolves the id of the button not found into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
