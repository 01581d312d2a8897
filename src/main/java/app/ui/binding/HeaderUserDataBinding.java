/*
 * Binds a user header whose RelativeLayout root holds an arrow image, a title text and a round
 * profile image. bind looks up these children by id and throws a NullPointerException naming the
 * first missing one; the holder exposes the title and the image as fields and the root through
 * getRoot. It has no inflate method and is reached here through FragmentAccountBinding, which
 * binds it to its user_header_account child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;
import de.hdodenhof.circleimageview.CircleImageView;

public final class HeaderUserDataBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView headerUserDataTitle;

  @NonNull
  public final CircleImageView headerUserProfileImage;

  private HeaderUserDataBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView headerUserDataArrow,
      @NonNull RelativeLayout headerUserDataRoot, @NonNull AppCompatTextView headerUserDataTitle,
      @NonNull CircleImageView headerUserProfileImage) {
    this.rootView = rootView;
    this.headerUserDataTitle = headerUserDataTitle;
    this.headerUserProfileImage = headerUserProfileImage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderUserDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.header_user_data_arrow;
      AppCompatImageView headerUserDataArrow = ViewBindings.findChildViewById(rootView, id);
      if (headerUserDataArrow == null) {
        break missingId;
      }

      // The root cast comes after the arrow lookup, so a missing arrow is reported before a root
      // of the wrong type can raise ClassCastException.
      RelativeLayout headerUserDataRoot = (RelativeLayout) rootView;

      id = R.id.header_user_data_title;
      AppCompatTextView headerUserDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerUserDataTitle == null) {
        break missingId;
      }

      id = R.id.header_user_profile_image;
      // The generic lookup's result is cast to CircleImageView on assignment, so a plain image
      // view with this id fails with ClassCastException instead of the missing-view error.
      CircleImageView headerUserProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (headerUserProfileImage == null) {
        break missingId;
      }

      return new HeaderUserDataBinding((RelativeLayout) rootView, headerUserDataArrow,
          headerUserDataRoot, headerUserDataTitle, headerUserProfileImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
