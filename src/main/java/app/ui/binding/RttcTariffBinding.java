/*
 * Binds a tariff card whose MaterialCardView root contains a button, a LinearLayout feature
 * container and a header text. bind finds these children by id in that order and throws a
 * NullPointerException naming the first one missing. The holder exposes the button and the
 * container as fields and the card through getRoot; there is no inflate method, so the view must
 * come from an existing layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class RttcTariffBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonRttcTariff;

  @NonNull
  public final LinearLayout rttcFeatureContainer;

  private RttcTariffBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonRttcTariff, @NonNull MaterialCardView constraintLayout,
      @NonNull LinearLayout rttcFeatureContainer, @NonNull AppCompatTextView rttcTextviewHeader) {
    this.rootView = rootView;
    this.buttonRttcTariff = buttonRttcTariff;
    this.rttcFeatureContainer = rttcFeatureContainer;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RttcTariffBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_rttc_tariff;
      MaterialButton buttonRttcTariff = ViewBindings.findChildViewById(rootView, id);
      if (buttonRttcTariff == null) {
        break missingId;
      }

      // The card root is held under the name constraintLayout but cast to MaterialCardView; a root
      // of another type throws ClassCastException here, after the button has already been found.
      MaterialCardView constraintLayout = (MaterialCardView) rootView;

      id = R.id.rttc_feature_container;
      // Found as a LinearLayout; a view of another type with this id fails the implicit cast on
      // assignment with ClassCastException.
      LinearLayout rttcFeatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (rttcFeatureContainer == null) {
        break missingId;
      }

      id = R.id.rttc_textview_header;
      AppCompatTextView rttcTextviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (rttcTextviewHeader == null) {
        break missingId;
      }

      return new RttcTariffBinding((MaterialCardView) rootView, buttonRttcTariff, constraintLayout,
          rttcFeatureContainer, rttcTextviewHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
