/*
 * Binds a tariff card whose MaterialCardView root holds three buttons, a feature text and a header
 * text. bind finds the children by id in a fixed order, casting the root between the second button
 * and the feature text, and throws a NullPointerException naming the first id it cannot find. The
 * holder exposes the three buttons as fields and the card through getRoot; there is no inflate
 * method, so the view must already exist.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class TwoRttcTariffBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonTwoRttcTariffFirst;

  @NonNull
  public final MaterialButton buttonTwoRttcTariffSecond;

  @NonNull
  public final MaterialButton buttonTwoRttcTariffThird;

  private TwoRttcTariffBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonTwoRttcTariffFirst,
      @NonNull MaterialButton buttonTwoRttcTariffSecond, @NonNull MaterialCardView constraintLayout,
      @NonNull TextView twoRttcFeatureContainer, @NonNull AppCompatTextView twoRttcTextviewHeader,
      @NonNull MaterialButton buttonTwoRttcTariffThird) {
    this.rootView = rootView;
    this.buttonTwoRttcTariffFirst = buttonTwoRttcTariffFirst;
    this.buttonTwoRttcTariffSecond = buttonTwoRttcTariffSecond;
    this.buttonTwoRttcTariffThird = buttonTwoRttcTariffThird;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoRttcTariffBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_two_rttc_tariff_first;
      MaterialButton buttonTwoRttcTariffFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwoRttcTariffFirst == null) {
        break missingId;
      }

      id = R.id.button_two_rttc_tariff_second;
      MaterialButton buttonTwoRttcTariffSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwoRttcTariffSecond == null) {
        break missingId;
      }

      // As in RttcTariffBinding, the card root is held as constraintLayout; if it is not a
      // MaterialCardView, ClassCastException is thrown here, after the first two buttons are found
      // but before the remaining children are checked.
      MaterialCardView constraintLayout = (MaterialCardView) rootView;

      id = R.id.two_rttc_feature_container;
      // Despite the container name, this child must be a TextView; the generic lookup casts on
      // assignment, so any other view type with this id fails with ClassCastException.
      TextView twoRttcFeatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (twoRttcFeatureContainer == null) {
        break missingId;
      }

      id = R.id.two_rttc_textview_header;
      AppCompatTextView twoRttcTextviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (twoRttcTextviewHeader == null) {
        break missingId;
      }

      // The third button is checked last, so if both it and the header are missing, the header is
      // the id reported.
      id = R.id.button_two_rttc_tariff_third;
      MaterialButton buttonTwoRttcTariffThird = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwoRttcTariffThird == null) {
        break missingId;
      }

      return new TwoRttcTariffBinding((MaterialCardView) rootView, buttonTwoRttcTariffFirst,
          buttonTwoRttcTariffSecond, constraintLayout, twoRttcFeatureContainer,
          twoRttcTextviewHeader, buttonTwoRttcTariffThird);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
