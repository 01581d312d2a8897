/*
 * Binds the container_pending_tariffoption layout, whose MaterialCardView root holds a divider and
 * four text views. inflate creates the layout and passes its root to bind, which finds the five
 * children by id in a fixed order and throws a NullPointerException naming the first one absent.
 * The finished holder exposes the new-option text and the activation-info text as fields, with the
 * card available through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

public final class ContainerPendingTariffoptionBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView tariffoptionPendingNew;

  @NonNull
  public final AppCompatTextView tariffoptionPendingActivationInfo;

  private ContainerPendingTariffoptionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView containerRoot, @NonNull View tariffoptionPendingDivider,
      @NonNull AppCompatTextView tariffoptionPendingHeader,
      @NonNull AppCompatTextView tariffoptionPendingNew,
      @NonNull AppCompatTextView tariffoptionPendingNewInfo,
      @NonNull AppCompatTextView tariffoptionPendingActivationInfo) {
    this.rootView = rootView;
    this.tariffoptionPendingNew = tariffoptionPendingNew;
    this.tariffoptionPendingActivationInfo = tariffoptionPendingActivationInfo;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerPendingTariffoptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the card itself rather than parent;
    // the addView below then attaches it, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.container_pending_tariffoption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerPendingTariffoptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The card is the root and is obtained by cast, since the child lookups search only beneath
      // rootView; a root of another type throws ClassCastException here.
      MaterialCardView containerRoot = (MaterialCardView) rootView;

      // The divider is looked up as a plain View, so any view type with this id satisfies the
      // check.
      id = R.id.tariffoption_pending_divider;
      View tariffoptionPendingDivider = ViewBindings.findChildViewById(rootView, id);
      if (tariffoptionPendingDivider == null) {
        break missingId;
      }

      id = R.id.tariffoption_pending_header;
      AppCompatTextView tariffoptionPendingHeader = ViewBindings.findChildViewById(rootView, id);
      if (tariffoptionPendingHeader == null) {
        break missingId;
      }

      id = R.id.tariffoption_pending_new;
      AppCompatTextView tariffoptionPendingNew = ViewBindings.findChildViewById(rootView, id);
      if (tariffoptionPendingNew == null) {
        break missingId;
      }

      id = R.id.tariffoption_pending_new_info;
      AppCompatTextView tariffoptionPendingNewInfo = ViewBindings.findChildViewById(rootView, id);
      if (tariffoptionPendingNewInfo == null) {
        break missingId;
      }

      id = R.id.tariffoption_pending_activation_info;
      AppCompatTextView tariffoptionPendingActivationInfo = ViewBindings.findChildViewById(rootView, id);
      if (tariffoptionPendingActivationInfo == null) {
        break missingId;
      }

      return new ContainerPendingTariffoptionBinding((MaterialCardView) rootView, containerRoot,
          tariffoptionPendingDivider, tariffoptionPendingHeader, tariffoptionPendingNew,
          tariffoptionPendingNewInfo, tariffoptionPendingActivationInfo);
    }
    // Example: a layout lacking only tariffoption_pending_new_info passes the first three lookups
    // and breaks on the fourth, and the message names tariffoption_pending_new_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
