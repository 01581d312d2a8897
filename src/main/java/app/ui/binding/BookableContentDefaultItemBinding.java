/*
 * Wraps the bookable_content_default_item layout, whose root is a MaterialCardView, so callers
 * reach its price, price period, title, header and feature container without repeated lookups.
 * inflate builds the view tree from the resource and hands the root to bind. bind looks up each
 * required child by id and throws a NullPointerException naming the first id it cannot find. Only
 * after every lookup succeeds does it call the private constructor, whose final fields then never
 * change.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class BookableContentDefaultItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout bookableContentItemFeatureContainer;

  @NonNull
  public final AppCompatTextView bookableContentItemPrice;

  @NonNull
  public final AppCompatTextView bookableContentItemPricePeriod;

  @NonNull
  public final AppCompatTextView bookableContentItemRecommendedPendingHeader;

  @NonNull
  public final AppCompatTextView bookableContentItemTitle;

  /**
   * Receives the views by position in the exact order bind passes them; several share
   * AppCompatTextView, so swapping two arguments still compiles but binds the wrong view.
   */
  private BookableContentDefaultItemBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout featureContainer, @NonNull AppCompatTextView price,
      @NonNull AppCompatTextView pricePeriod, @NonNull AppCompatTextView recommendedPendingHeader,
      @NonNull AppCompatTextView title, @NonNull LinearLayout titleContainer,
      @NonNull MaterialCardView view) {
    this.rootView = rootView;
    this.bookableContentItemFeatureContainer = featureContainer;
    this.bookableContentItemPrice = price;
    this.bookableContentItemPricePeriod = pricePeriod;
    this.bookableContentItemRecommendedPendingHeader = recommendedPendingHeader;
    this.bookableContentItemTitle = title;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookableContentDefaultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout parameters; addView below
    // does the attaching and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bookable_content_default_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookableContentDefaultItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bookable_content_item_feature_container;
      LinearLayout featureContainer = ViewBindings.findChildViewById(rootView, id);
      if (featureContainer == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_price_period;
      AppCompatTextView pricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (pricePeriod == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_recommended_pending_header;
      AppCompatTextView recommendedPendingHeader = ViewBindings.findChildViewById(rootView, id);
      if (recommendedPendingHeader == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below
      // rootView; a root of another type throws ClassCastException, but only after all six
      // children are found.
      MaterialCardView view = (MaterialCardView) rootView;

      return new BookableContentDefaultItemBinding((MaterialCardView) rootView, featureContainer,
          price, pricePeriod, recommendedPendingHeader, title, titleContainer, view);
    }
    // getResourceName gives the package:type/entry form, so a missing price view yields a message
    // ending in :id/bookable_content_item_price after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
