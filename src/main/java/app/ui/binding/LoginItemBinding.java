/*
 * Binds a list row that shows a contact's profile image, name and MSISDN, together with an edit
 * button and an image marking the active entry. inflate creates the view tree and passes its root
 * to bind. bind looks up six ids under the ConstraintLayout root, binds the view with id include
 * through IncludeViewBinding, and hands every result to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;
import de.hdodenhof.circleimageview.CircleImageView;

public final class LoginItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView contactProfileImage;

  @NonNull
  public final AppCompatImageView loginItemCheckActive;

  @NonNull
  public final AppCompatImageButton loginItemEdit;

  @NonNull
  public final AppCompatTextView loginItemMsisdn;

  @NonNull
  public final AppCompatTextView loginItemName;

  private LoginItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView contactProfileImage, @NonNull IncludeViewBinding includeBinding,
      @NonNull AppCompatImageView loginItemCheckActive,
      @NonNull AppCompatImageButton loginItemEdit, @NonNull AppCompatTextView loginItemMsisdn,
      @NonNull AppCompatTextView loginItemName) {
    this.rootView = rootView;
    this.contactProfileImage = contactProfileImage;
    this.loginItemCheckActive = loginItemCheckActive;
    this.loginItemEdit = loginItemEdit;
    this.loginItemMsisdn = loginItemMsisdn;
    this.loginItemName = loginItemName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is this row's root. The row is added to
    // parent afterwards only when attachToParent is true, and parent must be non-null then.
    View root = inflater.inflate(R.layout.login_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups stop at the first absent id. For example, if the profile image and the include both
    // resolve but login_item_check_active does not, the exception names that id, and the edit
    // button, MSISDN and name are never looked up.
    missingId: {
      id = R.id.contact_profile_image;
      CircleImageView contactProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (contactProfileImage == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Happens only after include is known to exist. An error raised inside this nested bind
      // passes through unchanged, without this method's missing-id message.
      IncludeViewBinding includeBinding = IncludeViewBinding.bind(include);

      id = R.id.login_item_check_active;
      AppCompatImageView loginItemCheckActive = ViewBindings.findChildViewById(rootView, id);
      if (loginItemCheckActive == null) {
        break missingId;
      }

      id = R.id.login_item_edit;
      AppCompatImageButton loginItemEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginItemEdit == null) {
        break missingId;
      }

      id = R.id.login_item_msisdn;
      AppCompatTextView loginItemMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (loginItemMsisdn == null) {
        break missingId;
      }

      id = R.id.login_item_name;
      AppCompatTextView loginItemName = ViewBindings.findChildViewById(rootView, id);
      if (loginItemName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. This cast is the last step, so a wrong root type
      // shows up as ClassCastException only when all six children exist.
      return new LoginItemBinding((ConstraintLayout) rootView, contactProfileImage, includeBinding,
          loginItemCheckActive, loginItemEdit, loginItemMsisdn, loginItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
