/*
 * Gives typed access to the rating dialog, whose three parts are included layouts, each wrapped in
 * its own binding. inflate builds the tree from R.layout.fragment_rating_dialog. bind finds each
 * include by id, then binds its content, so one call checks the views of all three parts. A part
 * missing entirely throws here; a part missing an inner view throws from its own bind.
 */
package com.lordalin.de.fonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

/**
 * Binding for R.layout.fragment_rating_dialog: the three included steps of the rating dialog, one
 * shown at a time.
 */
public final class FragmentRatingDialogBinding {
  /**
   * The dialog's FrameLayout, cast in bind, under which the three included parts are found.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding; the part's root view is reached with its getRoot().
   */
  @NonNull
  public final ViewRatingBadBinding ratingContainerBad;

  @NonNull
  public final ViewRatingGoodBinding ratingContainerGood;

  @NonNull
  public final ViewRatingInitialBinding ratingContainerInitial;

  private FragmentRatingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ViewRatingBadBinding ratingContainerBad,
      @NonNull ViewRatingGoodBinding ratingContainerGood,
      @NonNull ViewRatingInitialBinding ratingContainerInitial) {
    this.rootView = rootView;
    this.ratingContainerBad = ratingContainerBad;
    this.ratingContainerGood = ratingContainerGood;
    this.ratingContainerInitial = ratingContainerInitial;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are dropped.
   */
  @NonNull
  public static FragmentRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes only the layout params; a true attachToParent needs a non-null parent for
    // addView below.
    View root = inflater.inflate(R.layout.fragment_rating_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRatingDialogBinding bind(@NonNull View rootView) {
    int id;
    // The parts are checked in the order bad, good, initial; the first one missing breaks out with
    // its id kept for the message.
    missingId: {
      id = R.id.rating_container_bad;
      // Looked up by the include's id as a plain View; the part's own type is checked by its
      // nested bind.
      View ratingContainerBadView = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainerBadView == null) {
        break missingId;
      }
      // ViewRatingBadBinding.bind checks the yes and no buttons and throws if either is missing,
      // before the good part is even looked up.
      ViewRatingBadBinding ratingContainerBad = ViewRatingBadBinding.bind(ratingContainerBadView);

      id = R.id.rating_container_good;
      View ratingContainerGoodView = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainerGoodView == null) {
        break missingId;
      }
      ViewRatingGoodBinding ratingContainerGood = ViewRatingGoodBinding.bind(ratingContainerGoodView);

      id = R.id.rating_container_initial;
      View ratingContainerInitialView = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainerInitialView == null) {
        break missingId;
      }
      // The last nested bind; only after it succeeds is the dialog binding built.
      ViewRatingInitialBinding ratingContainerInitial = ViewRatingInitialBinding.bind(ratingContainerInitialView);

      return new FragmentRatingDialogBinding((FrameLayout) rootView, ratingContainerBad,
          ratingContainerGood, ratingContainerInitial);
    }
    // Names the part whose include id was not found, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
