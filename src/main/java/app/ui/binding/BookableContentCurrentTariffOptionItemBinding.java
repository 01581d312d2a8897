/*
 * Binds the bookable_content_current_tariff_option_item layout: a MaterialCardView root holding a
 * details button, a feature container and five text views. The three-argument inflate creates the
 * tree and feeds it to bind. bind finds the seven children in a fixed order and throws as soon as
 * one is absent, so a returned binding holds a non-null reference in each field.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class BookableContentCurrentTariffOptionItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton bookableContentCurrentDetailsButton;

  /**
   * LinearLayout found under bookable_content_current_feature_container; bind only checks that it
   * exists and does nothing with its children.
   */
  @NonNull
  public final LinearLayout bookableContentCurrentFeatureContainer;

  @NonNull
  public final AppCompatTextView bookableContentCurrentPrice;

  @NonNull
  public final AppCompatTextView bookableContentCurrentPricePeriod;

  /**
   * Holds the text view found under R.id.bookable_content_end_date, passed in through the
   * constructor parameter endDate.
   */
  @NonNull
  public final AppCompatTextView bookableContentItemRenewHeader;

  @NonNull
  public final AppCompatTextView bookableContentItemCurrentName;

  @NonNull
  public final AppCompatTextView bookableContentItemCurrentType;

  private BookableContentCurrentTariffOptionItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton detailsButton, @NonNull LinearLayout featureContainer,
      @NonNull AppCompatTextView currentPrice, @NonNull AppCompatTextView pricePeriod,
      @NonNull AppCompatTextView endDate, @NonNull AppCompatTextView itemName,
      @NonNull AppCompatTextView itemType) {
    this.rootView = rootView;
    this.bookableContentCurrentDetailsButton = detailsButton;
    this.bookableContentCurrentFeatureContainer = featureContainer;
    this.bookableContentCurrentPrice = currentPrice;
    this.bookableContentCurrentPricePeriod = pricePeriod;
    this.bookableContentItemRenewHeader = endDate;
    this.bookableContentItemCurrentName = itemName;
    this.bookableContentItemCurrentType = itemType;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookableContentCurrentTariffOptionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null, but attachToParent true calls addView on it, so callers that attach must
    // pass a parent; with false the view is returned detached for the caller to add.
    View root = inflater.inflate(R.layout.bookable_content_current_tariff_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookableContentCurrentTariffOptionItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step below sets id before its lookup, so the break reports the first missing view in
    // this order: details button, feature container, price, price period, end date, name, type.
    // Example: a layout lacking only the price period and the type reports
    // bookable_content_current_price_period.
    missingId: {
      id = R.id.bookable_content_current_details_button;
      MaterialButton detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.bookable_content_current_feature_container;
      LinearLayout featureContainer = ViewBindings.findChildViewById(rootView, id);
      if (featureContainer == null) {
        break missingId;
      }

      id = R.id.bookable_content_current_price;
      AppCompatTextView currentPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentPrice == null) {
        break missingId;
      }

      id = R.id.bookable_content_current_price_period;
      AppCompatTextView pricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (pricePeriod == null) {
        break missingId;
      }

      id = R.id.bookable_content_end_date;
      AppCompatTextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_current_name;
      AppCompatTextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.bookable_content_item_current_type;
      AppCompatTextView itemType = ViewBindings.findChildViewById(rootView, id);
      if (itemType == null) {
        break missingId;
      }

      // Reaching this line means all seven lookups succeeded; the cast needs the root itself to be
      // a MaterialCardView, which the lookups never check because they search only below the root.
      return new BookableContentCurrentTariffOptionItemBinding((MaterialCardView) rootView,
          detailsButton, featureContainer, currentPrice, pricePeriod, endDate, itemName, itemType);
    }
    // Only this reporting path calls getResources, so a successful bind never resolves a resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
