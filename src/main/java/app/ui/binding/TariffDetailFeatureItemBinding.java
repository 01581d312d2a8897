/*
 * Binds the tariff_detail_feature_item layout, a LinearLayout row with a divider, a key text and a
 * value text, and exposes all three as fields. The one-argument inflate delegates to the
 * three-argument one with no parent. That version inflates the layout and passes its root to bind,
 * which finds each child by id and throws a NullPointerException naming the first absent one.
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

import de.fonic.lidl.R;

public final class TariffDetailFeatureItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View tariffDetailFeatureItemDivider;

  @NonNull
  public final AppCompatTextView tariffDetailFeatureItemKey;

  @NonNull
  public final AppCompatTextView tariffDetailFeatureItemValue;

  private TariffDetailFeatureItemBinding(@NonNull LinearLayout rootView,
      @NonNull View tariffDetailFeatureItemDivider,
      @NonNull AppCompatTextView tariffDetailFeatureItemKey,
      @NonNull AppCompatTextView tariffDetailFeatureItemValue) {
    this.rootView = rootView;
    this.tariffDetailFeatureItemDivider = tariffDetailFeatureItemDivider;
    this.tariffDetailFeatureItemKey = tariffDetailFeatureItemKey;
    this.tariffDetailFeatureItemValue = tariffDetailFeatureItemValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TariffDetailFeatureItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With parent null and attachToParent false, the row gets no layout params from a parent and
    // is not attached; the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TariffDetailFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always returns the row itself, which is what bind needs;
    // the addView that follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tariff_detail_feature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TariffDetailFeatureItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tariff_detail_feature_item_divider;
      // The divider is accepted as any View type, unlike the two texts, which must be
      // AppCompatTextView instances.
      View tariffDetailFeatureItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (tariffDetailFeatureItemDivider == null) {
        break missingId;
      }

      id = R.id.tariff_detail_feature_item_key;
      AppCompatTextView tariffDetailFeatureItemKey = ViewBindings.findChildViewById(rootView, id);
      if (tariffDetailFeatureItemKey == null) {
        break missingId;
      }

      id = R.id.tariff_detail_feature_item_value;
      AppCompatTextView tariffDetailFeatureItemValue = ViewBindings.findChildViewById(rootView, id);
      if (tariffDetailFeatureItemValue == null) {
        break missingId;
      }

      return new TariffDetailFeatureItemBinding((LinearLayout) rootView,
          tariffDetailFeatureItemDivider, tariffDetailFeatureItemKey, tariffDetailFeatureItemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
