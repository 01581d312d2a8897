/*
 * Binds activity_main: a CoordinatorLayout root with a fragment container, a loading indicator
 * subtree wrapped in LoadingIndicatorBinding, and a BottomNavigationView. bind resolves these in
 * order and throws on the first missing one; the finished binding exposes the root and the
 * navigation view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.fonic.lidl.R;

public final class MainActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * BottomNavigationView from R.id.navigation, the last child that bind looks up.
   */
  @NonNull
  public final BottomNavigationView navigation;

  private MainActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull LoadingIndicatorBinding loadingIndicatorMain,
      @NonNull BottomNavigationView navigation) {
    this.rootView = rootView;
    this.navigation = navigation;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means this path always returns a detached root, which the
    // caller must install itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    int id;
    // Checks run fragment_container, loading_indicator_main, navigation;
    // LoadingIndicatorBinding.bind runs between the second and third, so its failures come before
    // a missing navigation view is reported.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loading_indicator_main;
      View loadingIndicatorMain = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicatorMain == null) {
        break missingId;
      }
      LoadingIndicatorBinding binding_loadingIndicatorMain = LoadingIndicatorBinding.bind(loadingIndicatorMain);

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      return new MainActivityBinding((CoordinatorLayout) rootView, fragmentContainer,
          binding_loadingIndicatorMain, navigation);
    }
    // The message uses the resource name of the last ID assigned, which is the ID whose lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
