/*
 * Gives typed access to the bad, close and good controls of the first rating question under a
 * given root view. bind checks the three ids in that order and builds the binding only when all of
 * them are found. On the first miss it throws a NullPointerException with that id's resource name.
 */
package com.lordalin.de.fonic.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.fonic.lidl.R;

/**
 * Binding for the included R.layout.view_rating_initial: the first rating question with good, bad
 * and close.
 */
public final class ViewRatingInitialBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton ratingButtonBad;

  @NonNull
  public final AppCompatImageButton ratingButtonClose;

  @NonNull
  public final MaterialButton ratingButtonGood;

  private ViewRatingInitialBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton ratingButtonBad,
      @NonNull AppCompatImageButton ratingButtonClose,
      @NonNull MaterialButton ratingButtonGood) {
    this.rootView = rootView;
    this.ratingButtonBad = ratingButtonBad;
    this.ratingButtonClose = ratingButtonClose;
    this.ratingButtonGood = ratingButtonGood;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingInitialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rating_button_bad;
      MaterialButton ratingButtonBad = ViewBindings.findChildViewById(rootView, id);
      if (ratingButtonBad == null) {
        break missingId;
      }

      id = R.id.rating_button_close;
      // The close control is fetched as an AppCompatImageButton, unlike the two MaterialButton
      // answers. A view with this id but of another type fails here with a ClassCastException, not
      // with the missing-view error.
      AppCompatImageButton ratingButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (ratingButtonClose == null) {
        break missingId;
      }

      id = R.id.rating_button_good;
      MaterialButton ratingButtonGood = ViewBindings.findChildViewById(rootView, id);
      if (ratingButtonGood == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind needs a root of that type or it throws a
      // ClassCastException.
      return new ViewRatingInitialBinding((LinearLayout) rootView, ratingButtonBad,
          ratingButtonClose, ratingButtonGood);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
