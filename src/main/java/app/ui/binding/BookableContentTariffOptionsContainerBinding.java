/*
 * Binds a card layout that holds an area for tariff option rows. bind requires two ids under the
 * MaterialCardView root, the current-type text and the options container. It exposes the container
 * so callers can add option rows to it, and getRoot returns the card itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class BookableContentTariffOptionsContainerBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout bookableContentOptionsContainer;

  private BookableContentTariffOptionsContainerBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView bookableContentItemCurrentType,
      @NonNull LinearLayout bookableContentOptionsContainer) {
    this.rootView = rootView;
    this.bookableContentOptionsContainer = bookableContentOptionsContainer;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so that bind receives the layout's own root. The root is added to
   * parent afterwards only when asked, and parent must be non-null in that case.
   */
  @NonNull
  public static BookableContentTariffOptionsContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookable_content_tariff_options_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookableContentTariffOptionsContainerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // Both ids must resolve. The current-type text is checked first, so if both are absent the
    // exception names bookable_content_item_current_type and the container is never looked up.
    missingId: {
      id = R.id.bookable_content_item_current_type;
      AppCompatTextView bookableContentItemCurrentType = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentItemCurrentType == null) {
        break missingId;
      }

      id = R.id.bookable_content_options_container;
      LinearLayout bookableContentOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookableContentOptionsContainer == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException after both
      // lookups succeed.
      return new BookableContentTariffOptionsContainerBinding((MaterialCardView) rootView,
          bookableContentItemCurrentType, bookableContentOptionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
