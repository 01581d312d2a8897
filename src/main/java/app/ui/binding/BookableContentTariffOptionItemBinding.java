/*
 * Binds the row layout for a single tariff option, which holds a title, a price, a price period, a
 * feature container and an included divider. Both inflate overloads end in bind, which looks up
 * six ids under the RelativeLayout root and builds the binding from them. The divider is bound
 * through IncludeViewBinding, so callers reach its views through a nested binding rather than a
 * plain View.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

public final class BookableContentTariffOptionItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeViewBinding bookableContentOptionItemDivider;

  @NonNull
  public final LinearLayout bookableContentOptionItemFeatureContainer;

  @NonNull
  public final AppCompatTextView bookableContentOptionItemPrice;

  @NonNull
  public final AppCompatTextView bookableContentOptionItemPricePeriod;

  @NonNull
  public final AppCompatTextView bookableContentOptionItemTitle;

  private BookableContentTariffOptionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeViewBinding dividerBinding,
      @NonNull LinearLayout bookableContentOptionItemFeatureContainer,
      @NonNull AppCompatTextView bookableContentOptionItemPrice,
      @NonNull AppCompatTextView bookableContentOptionItemPricePeriod,
      @NonNull AppCompatTextView bookableContentOptionItemTitle,
      @NonNull LinearLayout bookableContentOptionItemTitleContainer) {
    this.rootView = rootView;
    this.bookableContentOptionItemDivider = dividerBinding;
    this.bookableContentOptionItemFeatureContainer = bookableContentOptionItemFeatureContainer;
    this.bookableContentOptionItemPrice = bookableContentOptionItemPrice;
    this.bookableContentOptionItemPricePeriod = bookableContentOptionItemPricePeriod;
    this.bookableContentOptionItemTitle = bookableContentOptionItemTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. With no parent to build them, the
   * root's layout attributes from the XML get no layout parameters until the caller adds the view
   * somewhere.
   */
  @NonNull
  public static BookableContentTariffOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookableContentTariffOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next step so that the inflater returns this layout's root and not
    // parent, which bind requires; parent is passed only so the root's layout parameters fit it.
    View root = inflater.inflate(R.layout.bookable_content_tariff_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookableContentTariffOptionItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first absent id ends the block. If both the price and
    // the title were absent, the exception would name bookable_content_option_item_price, because
    // the price is checked first.
    missingId: {
      id = R.id.bookable_content_option_item_divider;
      View bookableContentOptionItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionItemDivider == null) {
        break missingId;
      }
      // The nested bind runs only once the divider view is known to be non-null. Anything it
      // throws propagates unchanged instead of becoming this method's missing-id exception.
      IncludeViewBinding dividerBinding = IncludeViewBinding.bind(bookableContentOptionItemDivider);

      id = R.id.bookable_content_option_item_feature_container;
      LinearLayout bookableContentOptionItemFeatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionItemFeatureContainer == null) {
        break missingId;
      }

      id = R.id.bookable_content_option_item_price;
      AppCompatTextView bookableContentOptionItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionItemPrice == null) {
        break missingId;
      }

      id = R.id.bookable_content_option_item_price_period;
      AppCompatTextView bookableContentOptionItemPricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionItemPricePeriod == null) {
        break missingId;
      }

      id = R.id.bookable_content_option_item_title;
      AppCompatTextView bookableContentOptionItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionItemTitle == null) {
        break missingId;
      }

      id = R.id.bookable_content_option_item_title_container;
      LinearLayout bookableContentOptionItemTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionItemTitleContainer == null) {
        break missingId;
      }

      // Casts the root, so the layout's top element must be a RelativeLayout; otherwise
      // ClassCastException is thrown after every child lookup has succeeded.
      return new BookableContentTariffOptionItemBinding((RelativeLayout) rootView, dividerBinding,
          bookableContentOptionItemFeatureContainer, bookableContentOptionItemPrice,
          bookableContentOptionItemPricePeriod, bookableContentOptionItemTitle,
          bookableContentOptionItemTitleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
