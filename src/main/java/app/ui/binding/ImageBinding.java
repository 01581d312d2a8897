/*
 * bind fails with NullPointerException on a null view and with ClassCastException when the view is
 * not an AppCompatImageView.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public final class ImageBinding {
  private ImageBinding(@NonNull AppCompatImageView rootView) {
  }

  @NonNull
  public static ImageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImageBinding((AppCompatImageView) rootView);
  }
}
