/*
 * Binds a card for entering and submitting a SIM activation value. It holds an edit text inside a
 * TextInputLayout, a submit button, headline and body texts, and an included loading indicator. It
 * offers only bind, so the caller supplies an already inflated MaterialCardView. bind checks six
 * ids in order and binds the indicator through LoadingIndicatorBinding, whose own bind adds a
 * further required id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import de.fonic.lidl.R;

public final class SimActivationBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final EditText simActivationEdittext;

  /**
   * Nested binding for the included indicator. Creating it also requires a
   * loading_indicator_progress view under that indicator's RelativeLayout root.
   */
  @NonNull
  public final LoadingIndicatorBinding simActivationLoadingIndicator;

  @NonNull
  public final MaterialButton simActivationSubmit;

  @NonNull
  public final TextInputLayout simActivationTil;

  private SimActivationBinding(@NonNull MaterialCardView rootView,
      @NonNull EditText simActivationEdittext, @NonNull TextView simActivationHeadline,
      @NonNull LoadingIndicatorBinding simActivationLoadingIndicator,
      @NonNull MaterialButton simActivationSubmit, @NonNull TextView simActivationText,
      @NonNull TextInputLayout simActivationTil) {
    this.rootView = rootView;
    this.simActivationEdittext = simActivationEdittext;
    this.simActivationLoadingIndicator = simActivationLoadingIndicator;
    this.simActivationSubmit = simActivationSubmit;
    this.simActivationTil = simActivationTil;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimActivationBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // The first absent id in this fixed order ends the block. If the edit text is present but the
    // headline is not, the exception names sim_activation_headline.
    missingId: {
      id = R.id.sim_activation_edittext;
      EditText simActivationEdittext = ViewBindings.findChildViewById(rootView, id);
      if (simActivationEdittext == null) {
        break missingId;
      }

      id = R.id.sim_activation_headline;
      TextView simActivationHeadline = ViewBindings.findChildViewById(rootView, id);
      if (simActivationHeadline == null) {
        break missingId;
      }

      id = R.id.sim_activation_loading_indicator;
      View simActivationLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (simActivationLoadingIndicator == null) {
        break missingId;
      }
      // If sim_activation_loading_indicator exists but contains no loading_indicator_progress, the
      // exception comes from LoadingIndicatorBinding.bind and names loading_indicator_progress,
      // not any id of this layout. The lookups from the submit button onward then never run.
      LoadingIndicatorBinding simActivationLoadingIndicatorBinding = LoadingIndicatorBinding.bind(simActivationLoadingIndicator);

      id = R.id.sim_activation_submit;
      MaterialButton simActivationSubmit = ViewBindings.findChildViewById(rootView, id);
      if (simActivationSubmit == null) {
        break missingId;
      }

      id = R.id.sim_activation_text;
      TextView simActivationText = ViewBindings.findChildViewById(rootView, id);
      if (simActivationText == null) {
        break missingId;
      }

      id = R.id.sim_activation_til;
      TextInputLayout simActivationTil = ViewBindings.findChildViewById(rootView, id);
      if (simActivationTil == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; this cast throws ClassCastException only after every
      // child and the nested indicator have been bound.
      return new SimActivationBinding((MaterialCardView) rootView, simActivationEdittext,
          simActivationHeadline, simActivationLoadingIndicatorBinding, simActivationSubmit,
          simActivationText, simActivationTil);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
