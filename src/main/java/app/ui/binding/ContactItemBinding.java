/*
 * Binds the contact_item layout: a ConstraintLayout root holding a number text, a name text, a
 * round profile image and a child with id include. inflate creates the layout and hands its root
 * to bind, which looks up each child by id, stops at the first one not found and throws a
 * NullPointerException naming it. Otherwise bind builds the holder, whose public fields give
 * callers direct access to the found views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;
import de.hdodenhof.circleimageview.CircleImageView;

public final class ContactItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contactRoot;

  @NonNull
  public final AppCompatTextView contactItemMsisdn;

  @NonNull
  public final AppCompatTextView contactItemName;

  @NonNull
  public final CircleImageView contactProfileImage;

  private ContactItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contactRoot, @NonNull AppCompatTextView contactItemMsisdn,
      @NonNull AppCompatTextView contactItemName, @NonNull CircleImageView contactProfileImage,
      @NonNull IncludeViewBinding include) {
    this.rootView = rootView;
    this.contactRoot = contactRoot;
    this.contactItemMsisdn = contactItemMsisdn;
    this.contactItemName = contactItemName;
    this.contactProfileImage = contactProfileImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false so that the call returns the layout's
    // own root instead of parent, which is the view bind needs; parent still supplies layout
    // params. When attachToParent is true the view is added afterwards, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root is taken by cast, not by lookup, because findChildViewById searches only below
      // rootView; a root that is not a ConstraintLayout fails here with ClassCastException before
      // any child is checked.
      ConstraintLayout contactRoot = (ConstraintLayout) rootView;

      id = R.id.contact_item_msisdn;
      AppCompatTextView contactItemMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (contactItemMsisdn == null) {
        break missingId;
      }

      id = R.id.contact_item_name;
      AppCompatTextView contactItemName = ViewBindings.findChildViewById(rootView, id);
      if (contactItemName == null) {
        break missingId;
      }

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
      // The include child is wrapped in its own binding, whose bind only rejects null, so a view
      // of any type with this id is accepted.
      IncludeViewBinding binding_include = IncludeViewBinding.bind(include);

      return new ContactItemBinding((ConstraintLayout) rootView, contactRoot, contactItemMsisdn,
          contactItemName, contactProfileImage, binding_include);
    }
    // For example, if only the name text is absent, id still holds R.id.contact_item_name, and the
    // message ends with its full resource name of the form package:id/contact_item_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
