/*
 * Binds fragment_logout_dialog: a FrameLayout root with a close image button, a logout-all button,
 * a RecyclerView of accounts and two text views. inflate creates the tree and delegates to bind.
 * bind resolves the five children by ID in declaration order and either returns a binding with
 * every field set or throws a NullPointerException naming the first ID it could not find.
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

public final class FragmentLogoutDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton logoutCloseButton;

  @NonNull
  public final MaterialButton logoutAllButton;

  /**
   * RecyclerView from list_logout_accounts; bind sets neither an adapter nor a layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView accountsList;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView tvInfo;

  private FragmentLogoutDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton logoutCloseButton, @NonNull MaterialButton logoutAllButton,
      @NonNull RecyclerView accountsList, @NonNull AppCompatTextView headerText,
      @NonNull AppCompatTextView tvInfo) {
    this.rootView = rootView;
    this.logoutCloseButton = logoutCloseButton;
    this.logoutAllButton = logoutAllButton;
    this.accountsList = accountsList;
    this.headerText = headerText;
    this.tvInfo = tvInfo;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the three-argument inflate exists here, so callers always choose the parent and whether
    // to attach; passing false for attachToRoot keeps the parent's layout parameters, and the
    // explicit addView below does any attaching.
    View root = inflater.inflate(R.layout.fragment_logout_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogoutDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, so if both text views are absent the message names
    // text_logout_header, the earlier one.
    missingId: {
      id = R.id.button_logout_close;
      AppCompatImageButton logoutCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutCloseButton == null) {
        break missingId;
      }

      id = R.id.button_logoutall;
      MaterialButton logoutAllButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutAllButton == null) {
        break missingId;
      }

      id = R.id.list_logout_accounts;
      RecyclerView accountsList = ViewBindings.findChildViewById(rootView, id);
      if (accountsList == null) {
        break missingId;
      }

      id = R.id.text_logout_header;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.text_logout_info;
      AppCompatTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      return new FragmentLogoutDialogBinding((FrameLayout) rootView, logoutCloseButton,
          logoutAllButton, accountsList, headerText, tvInfo);
    }
    // getResourceName renders the ID as package:type/entry, and concat appends it to the fixed
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
