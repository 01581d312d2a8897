/*
 * Wraps the card layout that shows a smart tariff's current type, two feature rows and the 5G
 * labels, giving callers typed view references instead of repeated id lookups. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind checks that all nine
 * expected child ids resolve before it calls the private constructor, and it can also be called on
 * its own for a view that was inflated elsewhere. If any id is absent, bind fails at once with
 * that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class BookableContentSmartTariffsContainerBinding {
  /**
   * The card passed to bind, which is the top of the inflated layout rather than one of the
   * looked-up children; getRoot hands it out for adding to a screen.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout bookableContentSmartContainer;

  @NonNull
  public final AppCompatTextView bookableContentItemCurrentType;

  @NonNull
  public final AppCompatTextView bookableContentItemFivegBadge;

  @NonNull
  public final AppCompatTextView bookableContentSmartFeature5gText;

  @NonNull
  public final AppCompatTextView bookableContentSmartFeature5greadyText;

  /**
   * Only bind calls this, and only after every argument has passed its null check, so each stored
   * reference holds the non-null value its annotation promises.
   */
  private BookableContentSmartTariffsContainerBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView bookableContentItemCurrentType,
      @NonNull LinearLayout bookableContentSmartContainer,
      @NonNull AppCompatImageView bookableContentSmartFeatureOneImage,
      @NonNull AppCompatTextView bookableContentSmartFeatureOneText,
      @NonNull AppCompatImageView bookableContentSmartFeatureTwoImage,
      @NonNull AppCompatTextView bookableContentSmartFeatureTwoText,
      @NonNull AppCompatTextView bookableContentItemFivegBadge,
      @NonNull AppCompatTextView bookableContentSmartFeature5gText,
      @NonNull AppCompatTextView bookableContentSmartFeature5greadyText) {
    this.rootView = rootView;
    this.bookableContentItemCurrentType = bookableContentItemCurrentType;
    this.bookableContentSmartContainer = bookableContentSmartContainer;
    this.bookableContentItemFivegBadge = bookableContentItemFivegBadge;
    this.bookableContentSmartFeature5gText = bookableContentSmartFeature5gText;
    this.bookableContentSmartFeature5greadyText = bookableContentSmartFeature5greadyText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The inflater is always told not to attach, so it returns the layout's own root instead of
   * parent, and that root is what bind needs. Passing parent still lets the root's layout
   * parameters be built for that parent type. When attachToParent is true, the root is added
   * afterwards, so parent must then be non-null.
   */
  @NonNull
  public static BookableContentSmartTariffsContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookable_content_smart_tariffs_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookableContentSmartTariffsContainerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // Each absent view breaks out of this labelled block right away and skips every later lookup,
    // so only a full pass reaches the return. For example, if bookable_content_item_current_type
    // is found but bookable_content_smart_container is not, id still holds the container's id at
    // the break, and the exception names that id.
    missingId: {
      id = R.id.bookable_content_item_current_type;
      AppCompatTextView bookableContentItemCurrentType = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentItemCurrentType == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_container;
      LinearLayout bookableContentSmartContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentSmartContainer == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_feature_one_image;
      AppCompatImageView bookableContentSmartFeatureOneImage = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentSmartFeatureOneImage == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_feature_one_text;
      AppCompatTextView bookableContentSmartFeatureOneText = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentSmartFeatureOneText == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_feature_two_image;
      AppCompatImageView bookableContentSmartFeatureTwoImage = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentSmartFeatureTwoImage == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_feature_two_text;
      AppCompatTextView bookableContentSmartFeatureTwoText = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentSmartFeatureTwoText == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_fiveg_badge;
      AppCompatTextView bookableContentItemFivegBadge = ViewBindings.findChildViewById(rootView,
          id);
      if (bookableContentItemFivegBadge == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_feature_5g_text;
      AppCompatTextView bookableContentSmartFeature5gText = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentSmartFeature5gText == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_feature_5gready_text;
      AppCompatTextView bookableContentSmartFeature5greadyText = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentSmartFeature5greadyText == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a MaterialCardView. Any other root type
      // throws ClassCastException here, but only after all nine child checks have passed.
      return new BookableContentSmartTariffsContainerBinding((MaterialCardView) rootView,
          bookableContentItemCurrentType, bookableContentSmartContainer,
          bookableContentSmartFeatureOneImage, bookableContentSmartFeatureOneText,
          bookableContentSmartFeatureTwoImage, bookableContentSmartFeatureTwoText,
          bookableContentItemFivegBadge, bookableContentSmartFeature5gText,
          bookableContentSmartFeature5greadyText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
