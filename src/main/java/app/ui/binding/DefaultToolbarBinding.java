/*
 * Binds an app bar whose AppBarLayout root contains a Toolbar with id default_toolbar, and exposes
 * that toolbar as its one public field. It offers only bind, for a view already inflated
 * elsewhere, and throws a NullPointerException naming default_toolbar when that child is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.fonic.lidl.R;

public final class DefaultToolbarBinding {
  @NonNull
  public final Toolbar toolbar;

  private DefaultToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull Toolbar toolbar) {
    this.toolbar = toolbar;
  }

  @NonNull
  public static DefaultToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // A root that is not an AppBarLayout throws ClassCastException here, before the toolbar is
      // searched.
      AppBarLayout appBar = (AppBarLayout) rootView;

      id = R.id.default_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DefaultToolbarBinding((AppBarLayout) rootView, appBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
