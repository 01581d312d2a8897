/*
 * Binds a ConstraintLayout screen that warns about a weak password. It holds a header, a message
 * text and three buttons: change password, cancel and close. inflate creates the view tree and
 * passes its root to bind. bind requires five child ids, checking the buttons before the texts,
 * and builds the binding that exposes the three buttons.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.fonic.lidl.R;

public final class WeakPasswordBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonCancelChange;

  @NonNull
  public final MaterialButton buttonChangePassword;

  @NonNull
  public final AppCompatImageButton buttonPwClose;

  private WeakPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonCancelChange, @NonNull MaterialButton buttonChangePassword,
      @NonNull AppCompatImageButton buttonPwClose, @NonNull AppCompatTextView textPwHeader,
      @NonNull AppCompatTextView textPwMessage) {
    this.rootView = rootView;
    this.buttonCancelChange = buttonCancelChange;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonPwClose = buttonPwClose;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeakPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that bind receives this layout's own root. The root is
    // added to parent afterwards only when requested, and parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_weak_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeakPasswordBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // The first absent id ends the block. For example, if button_cancel_change and
    // button_change_password resolve but button_pw_close does not, the exception names
    // button_pw_close and neither text is looked up.
    missingId: {
      id = R.id.button_cancel_change;
      MaterialButton buttonCancelChange = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelChange == null) {
        break missingId;
      }

      id = R.id.button_change_password;
      MaterialButton buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.button_pw_close;
      AppCompatImageButton buttonPwClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonPwClose == null) {
        break missingId;
      }

      // The texts are checked only after all three buttons have resolved, so a layout lacking both
      // a button and a text is reported by the button's id.
      id = R.id.text_pw_header;
      AppCompatTextView textPwHeader = ViewBindings.findChildViewById(rootView, id);
      if (textPwHeader == null) {
        break missingId;
      }

      id = R.id.text_pw_message;
      AppCompatTextView textPwMessage = ViewBindings.findChildViewById(rootView, id);
      if (textPwMessage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Since this cast comes after all five lookups, a wrong
      // root type gives ClassCastException rather than the missing-id message.
      return new WeakPasswordBinding((ConstraintLayout) rootView, buttonCancelChange,
          buttonChangePassword, buttonPwClose, textPwHeader, textPwMessage);
    }
    // Reached only by a break. getResourceName expands the numeric id into its full resource name,
    // so the message points to the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
