/*
 * Binds fragment_renew_session: a FrameLayout root holding a submit button, a card, two text views
 * and a user header subtree wrapped in HeaderUserDataBinding. bind requires all five children to
 * exist before it builds anything. The resulting binding exposes the root, the submit button and
 * the header binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class FragmentRenewSessionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonRenewSubmit;

  /**
   * Nested binding built by HeaderUserDataBinding.bind from the subtree found under
   * user_header_renew_session.
   */
  @NonNull
  public final HeaderUserDataBinding userHeader;

  private FragmentRenewSessionBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton renewSubmitButton, @NonNull MaterialCardView renewCard,
      @NonNull AppCompatTextView headerText, @NonNull AppCompatTextView renewText,
      @NonNull HeaderUserDataBinding userHeader) {
    this.rootView = rootView;
    this.buttonRenewSubmit = renewSubmitButton;
    this.userHeader = userHeader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRenewSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_renew_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRenewSessionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run submit button, card, header text, renew text, user header; the first null ends
    // the block with id on that entry, so a missing card reports card_renew even if the user
    // header is also absent.
    missingId: {
      id = R.id.button_renew_submit;
      MaterialButton renewSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (renewSubmitButton == null) {
        break missingId;
      }

      id = R.id.card_renew;
      MaterialCardView renewCard = ViewBindings.findChildViewById(rootView, id);
      if (renewCard == null) {
        break missingId;
      }

      id = R.id.text_header_renew;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.text_renew_text;
      AppCompatTextView renewText = ViewBindings.findChildViewById(rootView, id);
      if (renewText == null) {
        break missingId;
      }

      id = R.id.user_header_renew_session;
      View userHeader = ViewBindings.findChildViewById(rootView, id);
      if (userHeader == null) {
        break missingId;
      }
      // The header subtree is bound only after every other lookup has passed, so any exception
      // from HeaderUserDataBinding.bind comes after the four direct checks.
      HeaderUserDataBinding binding_userHeader = HeaderUserDataBinding.bind(userHeader);

      return new FragmentRenewSessionBinding((FrameLayout) rootView, renewSubmitButton, renewCard,
          headerText, renewText, binding_userHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
