/*
 * Holds typed references to the spin wheel card's views and is built only through bind, from a
 * card view that is already inflated. bind looks up each required child by id and throws when one
 * is missing, so a binding it returns always has both fields set.
 */
package com.lordalin.de.fonic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

/**
 * Binding for the included spin wheel card of fragment_home: its background image and its button.
 */
public final class ContainerHomeSpinwheelBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton homeSpinwheelButton;

  @NonNull
  public final AppCompatImageView homeSpinwheelImage;

  private ContainerHomeSpinwheelBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton homeSpinwheelButton,
      @NonNull AppCompatImageView homeSpinwheelImage) {
    this.rootView = rootView;
    this.homeSpinwheelButton = homeSpinwheelButton;
    this.homeSpinwheelImage = homeSpinwheelImage;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * rootView must be the card itself, since it is cast to MaterialCardView; the button and image
   * are searched for beneath it.
   */
  @NonNull
  public static ContainerHomeSpinwheelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first view not found, the button being checked before the image.
    missingId: {
      id = R.id.home_spinwheel_button;
      MaterialButton homeSpinwheelButton = ViewBindings.findChildViewById(rootView, id);
      if (homeSpinwheelButton == null) {
        break missingId;
      }

      id = R.id.home_spinwheel_image;
      AppCompatImageView homeSpinwheelImage = ViewBindings.findChildViewById(rootView, id);
      if (homeSpinwheelImage == null) {
        break missingId;
      }

      return new ContainerHomeSpinwheelBinding((MaterialCardView) rootView, homeSpinwheelButton,
          homeSpinwheelImage);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
