/*
 * Gives callers of the fragment_topup layout its balance text, background circle, four containers,
 * error view, scroll view, swipe refresh container and a header bound through
 * HeaderUserDataBinding. inflate creates the tree and passes it to bind. bind checks each required
 * child in a fixed order, takes the cast root as the root container, and throws a
 * NullPointerException naming the first missing id. The private constructor runs only after all
 * lookups succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;

/**
 * Binds fragment_topup, whose root is a FrameLayout. topupRootView and getRoot() return the same
 * view, because topupRootView is the root and is not a separate child.
 */
public final class TopupFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView topupBalance;

  @NonNull
  public final AppCompatImageView topupBgCircle;

  @NonNull
  public final LinearLayout topupContainerFour;

  @NonNull
  public final LinearLayout topupContainerOne;

  @NonNull
  public final LinearLayout topupContainerThree;

  @NonNull
  public final LinearLayout topupContainerTwo;

  @NonNull
  public final GenericEmptyScreenErrorView topupErrorView;

  @NonNull
  public final FrameLayout topupRootView;

  @NonNull
  public final ScrollView topupScrollview;

  @NonNull
  public final SwipeRefreshLayout topupSwipeRefreshContainer;

  /**
   * A binding object for the included header, not a View; the header's views are reached through
   * it.
   */
  @NonNull
  public final HeaderUserDataBinding topupUserHeader;

  /**
   * The containers arrive in the order four, one, three, two, and the balance card and description
   * come before the background circle. All arguments are positional and several share a type, so
   * the call in bind must match this order exactly or views land in the wrong fields.
   */
  private TopupFragmentBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView balance,
      @NonNull MaterialCardView balanceCard, @NonNull AppCompatTextView balanceDesc,
      @NonNull AppCompatImageView bgCircle, @NonNull LinearLayout containerFour,
      @NonNull LinearLayout containerOne, @NonNull LinearLayout containerThree,
      @NonNull LinearLayout containerTwo, @NonNull GenericEmptyScreenErrorView errorView,
      @NonNull FrameLayout rootContainer, @NonNull ScrollView scrollview,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull HeaderUserDataBinding userHeader) {
    this.rootView = rootView;
    this.topupBalance = balance;
    this.topupBgCircle = bgCircle;
    this.topupContainerFour = containerFour;
    this.topupContainerOne = containerOne;
    this.topupContainerThree = containerThree;
    this.topupContainerTwo = containerTwo;
    this.topupErrorView = errorView;
    this.topupRootView = rootContainer;
    this.topupScrollview = scrollview;
    this.topupSwipeRefreshContainer = swipeRefresh;
    this.topupUserHeader = userHeader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent supplies layout parameters without attaching;
    // addView below attaches the root and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_topup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopupFragmentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.topup_balance;
      AppCompatTextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.topup_balance_card;
      MaterialCardView balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
        break missingId;
      }

      id = R.id.topup_balance_desc;
      AppCompatTextView balanceDesc = ViewBindings.findChildViewById(rootView, id);
      if (balanceDesc == null) {
        break missingId;
      }

      id = R.id.topup_bg_circle;
      AppCompatImageView bgCircle = ViewBindings.findChildViewById(rootView, id);
      if (bgCircle == null) {
        break missingId;
      }

      // Containers are checked in the order four, one, three, two; if topup_container_one and
      // topup_container_two were both missing, topup_container_one would be the id reported.
      id = R.id.topup_container_four;
      LinearLayout containerFour = ViewBindings.findChildViewById(rootView, id);
      if (containerFour == null) {
        break missingId;
      }

      id = R.id.topup_container_one;
      LinearLayout containerOne = ViewBindings.findChildViewById(rootView, id);
      if (containerOne == null) {
        break missingId;
      }

      id = R.id.topup_container_three;
      LinearLayout containerThree = ViewBindings.findChildViewById(rootView, id);
      if (containerThree == null) {
        break missingId;
      }

      id = R.id.topup_container_two;
      LinearLayout containerTwo = ViewBindings.findChildViewById(rootView, id);
      if (containerTwo == null) {
        break missingId;
      }

      id = R.id.topup_error_view;
      GenericEmptyScreenErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // There is no lookup here, because findChildViewById searches only below rootView. The root
      // container is the cast root, and a root that is not a FrameLayout throws ClassCastException
      // at this point, before the last three lookups run.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.topup_scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.topup_swipe_refresh_container;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.topup_user_header;
      // The user header is an included layout: its view is found by the include id and wrapped by
      // HeaderUserDataBinding.bind, whose exceptions pass straight out of this method.
      View topupUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (topupUserHeader == null) {
        break missingId;
      }
      HeaderUserDataBinding binding_topupUserHeader = HeaderUserDataBinding.bind(topupUserHeader);

      // The root is cast a second time; it already passed the identical cast above, so this one
      // cannot fail.
      return new TopupFragmentBinding((FrameLayout) rootView, balance, balanceCard, balanceDesc,
          bgCircle, containerFour, containerOne, containerThree, containerTwo, errorView,
          rootContainer, scrollview, swipeRefresh, binding_topupUserHeader);
    }
    // For example, with topup_swipe_refresh_container missing, id still holds that id, and the
    // message ends with :id/topup_swipe_refresh_container after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
