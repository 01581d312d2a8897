/*
 * Binds a list item that shows an additional pack's title, units left and cycle end, each with a
 * description text, plus an included divider. The inflate overloads create the view tree and pass
 * its root to bind. bind first takes the ConstraintLayout root, then looks up six child ids and
 * binds the divider through IncludeViewBinding. The binding exposes the root twice, once through
 * getRoot and once as a public field.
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

public final class HomeAdditionalPackItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the root itself and passes it in as
   * container, so this field and getRoot return one view.
   */
  @NonNull
  public final ConstraintLayout homeAdditionalPackConstraintlayout;

  @NonNull
  public final AppCompatTextView packCycleend;

  @NonNull
  public final AppCompatTextView packCycleendDesc;

  @NonNull
  public final IncludeViewBinding packDivider;

  @NonNull
  public final AppCompatTextView packTitle;

  @NonNull
  public final AppCompatTextView packUnitsleft;

  private HomeAdditionalPackItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView packCycleend,
      @NonNull AppCompatTextView packCycleendDesc, @NonNull IncludeViewBinding packDivider,
      @NonNull AppCompatTextView packTitle, @NonNull AppCompatTextView packUnitsleft,
      @NonNull AppCompatTextView packUnitsleftDesc) {
    this.rootView = rootView;
    this.homeAdditionalPackConstraintlayout = container;
    this.packCycleend = packCycleend;
    this.packCycleendDesc = packCycleendDesc;
    this.packDivider = packDivider;
    this.packTitle = packTitle;
    this.packUnitsleft = packUnitsleft;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, which leaves the root without parent-made layout
   * parameters until it is added to a container.
   */
  @NonNull
  public static HomeAdditionalPackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeAdditionalPackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach so that bind gets this layout's root rather than parent;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.home_additional_pack_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeAdditionalPackItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This cast runs before id is assigned and outside any break. A root that is not a
      // ConstraintLayout therefore throws ClassCastException at once instead of reaching the
      // missing-id exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.pack_cycleend;
      AppCompatTextView packCycleend = ViewBindings.findChildViewById(rootView, id);
      if (packCycleend == null) {
        break missingId;
      }

      id = R.id.pack_cycleend_desc;
      AppCompatTextView packCycleendDesc = ViewBindings.findChildViewById(rootView, id);
      if (packCycleendDesc == null) {
        break missingId;
      }

      id = R.id.pack_divider;
      View packDivider = ViewBindings.findChildViewById(rootView, id);
      if (packDivider == null) {
        break missingId;
      }
      // Bound only after the null check above. Whatever the nested bind throws propagates as is,
      // and the title and units lookups after it do not run.
      IncludeViewBinding packDividerBinding = IncludeViewBinding.bind(packDivider);

      id = R.id.pack_title;
      AppCompatTextView packTitle = ViewBindings.findChildViewById(rootView, id);
      if (packTitle == null) {
        break missingId;
      }

      id = R.id.pack_unitsleft;
      AppCompatTextView packUnitsleft = ViewBindings.findChildViewById(rootView, id);
      if (packUnitsleft == null) {
        break missingId;
      }

      id = R.id.pack_unitsleft_desc;
      AppCompatTextView packUnitsleftDesc = ViewBindings.findChildViewById(rootView, id);
      if (packUnitsleftDesc == null) {
        break missingId;
      }

      // The root is cast again for the first argument; this cast cannot fail, since the same cast
      // already succeeded at the top of the block.
      return new HomeAdditionalPackItemBinding((ConstraintLayout) rootView, container,
          packCycleend, packCycleendDesc, packDividerBinding, packTitle, packUnitsleft,
          packUnitsleftDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
