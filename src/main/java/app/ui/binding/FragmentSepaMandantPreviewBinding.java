/*
 * Binds fragment_sepa_mandant_preview: a CoordinatorLayout root with a mandate container, a
 * toolbar subtree wrapped in DefaultToolbarBinding and a mandate date text view. inflate creates
 * the tree and delegates to bind, which returns a fully populated binding or throws a
 * NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

public final class FragmentSepaMandantPreviewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * LinearLayout found under container_mandate; bind only locates it and adds nothing to it.
   */
  @NonNull
  public final LinearLayout containerMandate;

  @NonNull
  public final DefaultToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView mandateDate;

  private FragmentSepaMandantPreviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout containerMandate, @NonNull DefaultToolbarBinding toolbar,
      @NonNull AppCompatTextView mandateDate) {
    this.rootView = rootView;
    this.containerMandate = containerMandate;
    this.toolbar = toolbar;
    this.mandateDate = mandateDate;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSepaMandantPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sepa_mandant_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSepaMandantPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_mandate;
      LinearLayout containerMandate = ViewBindings.findChildViewById(rootView, id);
      if (containerMandate == null) {
        break missingId;
      }

      id = R.id.mandate_toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested toolbar binding is built before text_mandate_date is looked up, so an exception
      // thrown inside DefaultToolbarBinding.bind surfaces ahead of a missing date view.
      DefaultToolbarBinding binding_toolbar = DefaultToolbarBinding.bind(toolbar);

      id = R.id.text_mandate_date;
      AppCompatTextView mandateDate = ViewBindings.findChildViewById(rootView, id);
      if (mandateDate == null) {
        break missingId;
      }

      // The cast needs a CoordinatorLayout root.
      return new FragmentSepaMandantPreviewBinding((CoordinatorLayout) rootView, containerMandate,
          binding_toolbar, mandateDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
