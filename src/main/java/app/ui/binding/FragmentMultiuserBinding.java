/*
 * Binds fragment_multiuser, a FrameLayout root holding an add-user button, a close image button, a
 * RecyclerView of users and a header text. bind looks up the four children in a fixed order and
 * throws on the first absent one; inflate only creates the tree, optionally attaches it and defers
 * to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.fonic.lidl.R;

public final class FragmentMultiuserBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton addUserButton;

  @NonNull
  public final AppCompatImageButton closeButton;

  /**
   * RecyclerView from list_multiuser; bind attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView usersList;

  @NonNull
  public final AppCompatTextView headerText;

  private FragmentMultiuserBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton addUserButton, @NonNull AppCompatImageButton closeButton,
      @NonNull RecyclerView usersList, @NonNull AppCompatTextView headerText) {
    this.rootView = rootView;
    this.addUserButton = addUserButton;
    this.closeButton = closeButton;
    this.usersList = usersList;
    this.headerText = headerText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiuserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null here; when attachToParent is true it must be non-null, because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_multiuser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiuserBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order button_add_user, button_multiuser_close, list_multiuser,
    // text_multiuser_header; a tree missing both the close button and the list throws naming
    // button_multiuser_close.
    missingId: {
      id = R.id.button_add_user;
      MaterialButton addUserButton = ViewBindings.findChildViewById(rootView, id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.button_multiuser_close;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.list_multiuser;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      id = R.id.text_multiuser_header;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The root cast assumes a FrameLayout root and throws ClassCastException otherwise.
      return new FragmentMultiuserBinding((FrameLayout) rootView, addUserButton, closeButton,
          usersList, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
