/*
 * Binds the logout_dialog_item layout: a LinearLayout root with a child with id include and a text
 * view. inflate creates the layout and passes its root to bind, which finds the include child,
 * wraps it in an IncludeViewBinding, then finds the text, throwing a NullPointerException naming
 * the first missing id. The holder exposes the text view as a field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

public final class LogoutDialogItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logoutDialogItemText;

  private LogoutDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeViewBinding include, @NonNull TextView logoutDialogItemText) {
    this.rootView = rootView;
    this.logoutDialogItemText = logoutDialogItemText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoutDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated LinearLayout, not parent, is returned and bound;
    // attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.logout_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoutDialogItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include child is wrapped before the text is checked, so a missing text is reported
      // only once the include has been found.
      IncludeViewBinding binding_include = IncludeViewBinding.bind(include);

      id = R.id.logout_dialog_item_text;
      TextView logoutDialogItemText = ViewBindings.findChildViewById(rootView, id);
      if (logoutDialogItemText == null) {
        break missingId;
      }

      return new LogoutDialogItemBinding((LinearLayout) rootView, binding_include,
          logoutDialogItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
