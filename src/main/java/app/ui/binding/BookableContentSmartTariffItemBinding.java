/*
 * Wraps the bookable_content_smart_tariff_item layout, whose root is a ConstraintLayout, giving
 * callers its recommended header, divider binding, price, price period, title and volume texts.
 * The one-argument inflate delegates with no parent, and both inflate overloads pass the new root
 * to bind. bind checks each required child in a fixed order and wraps the two included layouts
 * through their own binding classes. The first id it cannot find ends bind with a
 * NullPointerException naming it, so the private constructor runs only when every lookup succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

public final class BookableContentSmartTariffItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeViewBinding bookableContentOptionItemDivider;

  @NonNull
  public final AppCompatTextView bookableContentItemRecommendedHeader;

  @NonNull
  public final AppCompatTextView bookableContentSmartItemPrice;

  @NonNull
  public final AppCompatTextView bookableContentSmartItemPricePeriod;

  @NonNull
  public final AppCompatTextView bookableContentSmartItemTitle;

  @NonNull
  public final AppCompatTextView bookableContentSmartItemVolume;

  @NonNull
  public final AppCompatTextView bookableContentSmartItemVolumeDesc;

  /**
   * Arguments are positional and most are AppCompatTextView, so this order must match the call in
   * bind; here the header comes before the divider, although the fields declare the divider first.
   */
  private BookableContentSmartTariffItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView recommendedPendingHeader,
      @NonNull IncludeViewBinding optionItemDivider, @NonNull AppCompatTextView price,
      @NonNull AppCompatTextView pricePeriod, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView volume, @NonNull AppCompatTextView volumeDesc,
      @NonNull ImageBinding image) {
    this.rootView = rootView;
    this.bookableContentItemRecommendedHeader = recommendedPendingHeader;
    this.bookableContentOptionItemDivider = optionItemDivider;
    this.bookableContentSmartItemPrice = price;
    this.bookableContentSmartItemPricePeriod = pricePeriod;
    this.bookableContentSmartItemTitle = title;
    this.bookableContentSmartItemVolume = volume;
    this.bookableContentSmartItemVolumeDesc = volumeDesc;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookableContentSmartTariffItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container, and attachToParent false
    // keeps addView from being called on the null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookableContentSmartTariffItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a parent still supplies layout parameters,
    // and one must be given whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bookable_content_smart_tariff_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookableContentSmartTariffItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bookable_content_item_recommended_pending_header;
      AppCompatTextView recommendedPendingHeader = ViewBindings.findChildViewById(rootView, id);
      if (recommendedPendingHeader == null) {
        break missingId;
      }

      id = R.id.bookable_content_option_item_divider;
      View bookableContentOptionItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionItemDivider == null) {
        break missingId;
      }
      // The divider is an included layout, so its view is wrapped by IncludeViewBinding.bind; an
      // exception thrown there passes straight out of bind instead of going through the report
      // below.
      IncludeViewBinding binding_optionItemDivider = IncludeViewBinding.bind(bookableContentOptionItemDivider);

      id = R.id.bookable_content_smart_item_price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_item_price_period;
      AppCompatTextView pricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (pricePeriod == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_item_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_item_volume;
      AppCompatTextView volume = ViewBindings.findChildViewById(rootView, id);
      if (volume == null) {
        break missingId;
      }

      id = R.id.bookable_content_smart_item_volume_desc;
      AppCompatTextView volumeDesc = ViewBindings.findChildViewById(rootView, id);
      if (volumeDesc == null) {
        break missingId;
      }

      // include3 is required like the other views and is wrapped by ImageBinding before
      // construction, so a missing include3 is reported by its own id.
      id = R.id.include3;
      View include3 = ViewBindings.findChildViewById(rootView, id);
      if (include3 == null) {
        break missingId;
      }
      ImageBinding binding_image = ImageBinding.bind(include3);

      // The root is cast only after every lookup, so a missing child is reported before a wrong
      // root type could raise ClassCastException.
      return new BookableContentSmartTariffItemBinding((ConstraintLayout) rootView,
          recommendedPendingHeader, binding_optionItemDivider, price, pricePeriod, title, volume,
          volumeDesc, binding_image);
    }
    // For example, if the volume text is absent, id still holds
    // bookable_content_smart_item_volume, and the message ends with
    // :id/bookable_content_smart_item_volume after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
