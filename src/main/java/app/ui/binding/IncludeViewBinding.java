/*
 * Wraps any view without looking at its children, so that an included layout can be held as a
 * binding with its root available through getRoot.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public final class IncludeViewBinding {
  @NonNull
  private final View rootView;

  private IncludeViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeViewBinding(rootView);
  }
}
