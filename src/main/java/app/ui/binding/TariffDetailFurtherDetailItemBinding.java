/*
 * Binds the tariff_detail_further_detail_item layout, a LinearLayout row holding a single text
 * view that it exposes as furtherDetailsItemText. inflate creates the row and passes it to bind,
 * which finds the text by id and throws a NullPointerException naming further_details_item_text if
 * it is absent.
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

public final class TariffDetailFurtherDetailItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView furtherDetailsItemText;

  private TariffDetailFurtherDetailItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView furtherDetailsItemText) {
    this.rootView = rootView;
    this.furtherDetailsItemText = furtherDetailsItemText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TariffDetailFurtherDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the row take layout params from parent while the
    // call still returns the row; when attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.tariff_detail_further_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TariffDetailFurtherDetailItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.further_details_item_text;
      AppCompatTextView furtherDetailsItemText = ViewBindings.findChildViewById(rootView, id);
      if (furtherDetailsItemText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after the text has been found, so a root of
      // another type throws ClassCastException at this point.
      return new TariffDetailFurtherDetailItemBinding((LinearLayout) rootView,
          furtherDetailsItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
