/*
 * Turns the fragment_home layout into one object whose final fields point straight at its views,
 * so callers reach each view without doing their own id lookups. Control flows from either inflate
 * overload: it inflates R.layout.fragment_home, optionally adds the result to a parent, and hands
 * the root to bind. bind looks up every id under that root in a fixed order, binds the six
 * included layouts through their own binding classes, and only then calls the private constructor.
 * The first missing id stops bind and throws a NullPointerException naming that id, so no
 * half-filled instance is ever returned. After construction the object only hands out references
 * and holds no other state.
 */
package com.lordalin.de.fonic.databinding;

import app.ui.binding.ContainerPendingTariffoptionBinding;
import app.ui.binding.HeaderUserDataBinding;
import app.ui.binding.RttcTariffBinding;
import app.ui.binding.SimActivationBinding;
import app.ui.binding.TwoRttcTariffBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import de.fonic.lidl.R;
import com.lordalin.de.fonic.ui.Gauge;
import com.lordalin.de.fonic.ui.alert.AlertView;
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

/**
 * Final class with a private constructor, so instances come only from bind (directly or through
 * inflate) and cannot be subclassed or built from arbitrary views.
 */
public final class FragmentHomeBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot and getRoot_2. bind
   * casts the view it receives to FrameLayout, so a root of any other type fails there with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields are declared in the same order in which bind looks them up and the constructor takes
   * them. Adding a view means a field, a constructor parameter with its assignment, a lookup step
   * in bind, and an argument in bind's return statement; the parameter and argument must sit at
   * matching positions.
   */
  @NonNull
  public final AlertView alertViewHome;

  @NonNull
  public final AppCompatImageView bgHome;

  @NonNull
  public final MaterialButton buttonActiveTariff;

  @NonNull
  public final AppCompatImageButton buttonActiveToPriceInfo;

  @NonNull
  public final MaterialButton buttonComfortPayment;

  @NonNull
  public final MaterialButton buttonDeactivateTo;

  @NonNull
  public final MaterialButton buttonFriends;

  @NonNull
  public final AppCompatImageButton buttonInclusiveUnitsInfo;

  @NonNull
  public final MaterialButton buttonPayments;

  @NonNull
  public final MaterialButton buttonRoaming;

  @NonNull
  public final AppCompatImageButton buttonRoamingClose;

  @NonNull
  public final MaterialButton buttonTopup;

  @NonNull
  public final MaterialCardView cardActiveTariff;

  @NonNull
  public final MaterialCardView cardActiveTariffOption;

  @NonNull
  public final MaterialCardView cardBalance;

  @NonNull
  public final MaterialCardView cardComfortPayment;

  @NonNull
  public final MaterialCardView cardFriends;

  @NonNull
  public final MaterialCardView cardPayments;

  @NonNull
  public final MaterialCardView cardRoaming;

  /**
   * Holds the binding of an included layout rather than the include's root view. bind finds the
   * include root by id and passes it to SimActivationBinding.bind, so the include's inner views
   * are reached through this field's members.
   */
  @NonNull
  public final SimActivationBinding cardSimActivationContainer;

  @NonNull
  public final MaterialCardView cardTariffSwitch;

  @NonNull
  public final MaterialCardView cardUnits;

  /**
   * Nested binding for an included layout. It is bound by TwoRttcTariffBinding.bind(),
   * which does its own checks for missing views.
   */
  @NonNull
  public final TwoRttcTariffBinding containerMultipleRttc;

  /**
   * Like containerMultipleRttc, this is a nested binding. Its include root is found under
   * R.id.container_one_rttc and then bound by RttcTariffBinding.bind before construction.
   */
  @NonNull
  public final RttcTariffBinding containerOneRttc;

  /**
   * Unlike the two include fields above, this is a direct view held as itself, not wrapped in a
   * binding.
   */
  @NonNull
  public final LinearLayoutCompat containerRttcOffer;

  /**
   * Typed as plain View, so bind accepts any view class under this id without a cast failure;
   * using class-specific methods needs a cast at the call site.
   */
  @NonNull
  public final View dividerPendingTariff;

  @NonNull
  public final GenericEmptyScreenErrorView errorViewHome;

  /**
   * Gauge is the app's own view class. If the layout places a different class under gauge_data,
   * bind fails with ClassCastException at the assignment rather than reporting a missing id.
   */
  @NonNull
  public final Gauge gaugeData;

  @NonNull
  public final LinearLayout gaugeDataContainer;

  @NonNull
  public final LinearLayout gaugeDataPacksContainer;

  @NonNull
  public final LinearLayout gaugeInnerContainer;

  @NonNull
  public final ConstraintLayout gaugeOuterContainer;

  @NonNull
  public final ConstraintLayout gaugeRemainingDataContainer;

  @NonNull
  public final ImageView gaugeRemainingDataIcon;

  /**
   * Declared as the framework TextView rather than AppCompatTextView like most text fields here,
   * so any TextView subclass under this id satisfies bind's cast.
   */
  @NonNull
  public final TextView gaugeRemainingDataInfo;

  @NonNull
  public final AppCompatImageButton gaugeRemainingDataInfoIcon;

  @NonNull
  public final TextView gaugeRemainingDataInfoRemainingDays;

  @NonNull
  public final Gauge gaugeSmsmin;

  @NonNull
  public final LinearLayout gaugeSmsminContainer;

  @NonNull
  public final AppCompatTextView headerActiveTariffRenew;

  @NonNull
  public final AppCompatTextView headerActiveToRenew;

  @NonNull
  public final ConstraintLayout homeConstraintlayout;

  @NonNull
  public final AppCompatImageView imgTariffPendingSwitchDateIcon;

  @NonNull
  public final LinearLayout llActiveTariffFeatureContainer;

  @NonNull
  public final LinearLayout llActiveTariffPriceContainer;

  @NonNull
  public final LinearLayout llActiveToFeatureContainer;

  @NonNull
  public final LinearLayout llActiveToPriceContainer;

  /**
   * Nested binding of the pending-tariff include, bound by
   * ContainerPendingTariffoptionBinding.bind once its root id is found.
   */
  @NonNull
  public final ContainerPendingTariffoptionBinding pendingTariffContainer;

  @NonNull
  public final ScrollView scrollviewHome;

  /**
   * ContainerHomeSpinwheelBinding has no import, so it resolves from this class's own package.
   * Like the other include fields, it holds that binding object, not the include root.
   */
  @NonNull
  public final ContainerHomeSpinwheelBinding spinwheelContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshHome;

  @NonNull
  public final AppCompatTextView textActiveTariff;

  @NonNull
  public final AppCompatTextView textActiveTariffHeader;

  @NonNull
  public final AppCompatTextView textActiveTariffPrice;

  @NonNull
  public final AppCompatTextView textActiveTariffPricePeriod;

  @NonNull
  public final AppCompatTextView textActiveTo;

  @NonNull
  public final AppCompatTextView textActiveToPrice;

  @NonNull
  public final AppCompatTextView textActiveToPricePeriod;

  @NonNull
  public final AppCompatTextView textBalance;

  @NonNull
  public final AppCompatTextView textBalanceHeader;

  @NonNull
  public final AppCompatTextView textBookingTime;

  @NonNull
  public final AppCompatTextView textComfortPaymentInfo;

  @NonNull
  public final AppCompatTextView textComfortPaymentTitle;

  @NonNull
  public final AppCompatTextView textFriendsInfo;

  @NonNull
  public final AppCompatTextView textFriendsTitle;

  @NonNull
  public final AppCompatTextView textInclusiveUnitsLeft;

  @NonNull
  public final AppCompatTextView textPaymentsInfo;

  @NonNull
  public final AppCompatTextView textPaymentsTitle;

  @NonNull
  public final AppCompatTextView textRoamingHeader;

  @NonNull
  public final AppCompatTextView textRoamingInfo;

  @NonNull
  public final AppCompatTextView textTariffPendingSwitchDate;

  @NonNull
  public final AppCompatTextView textTariffPendingSwitchVorzeitig;

  @NonNull
  public final AppCompatTextView textTariffSwitchCurrent;

  @NonNull
  public final AppCompatTextView textTariffSwitchCurrentInfo;

  @NonNull
  public final AppCompatTextView textTariffSwitchHeader;

  @NonNull
  public final AppCompatTextView textTariffSwitchNew;

  @NonNull
  public final AppCompatTextView textTariffSwitchNewInfo;

  /**
   * Bound last of all. If its include root is missing, the error is reported only after every
   * other id in this layout has been found.
   */
  @NonNull
  public final HeaderUserDataBinding userHeaderHome;

  /**
   * Only stores references. It does no lookups or checks of its own and relies on bind having
   * already found each view, so parameter order must match bind's return arguments exactly. Many
   * parameters share a type, most of them AppCompatTextView, so swapping two would still compile
   * and silently attach a field to the wrong view.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull AlertView alertViewHome,
      @NonNull AppCompatImageView bgHome, @NonNull MaterialButton buttonActiveTariff,
      @NonNull AppCompatImageButton buttonActiveToPriceInfo,
      @NonNull MaterialButton buttonComfortPayment, @NonNull MaterialButton buttonDeactivateTo,
      @NonNull MaterialButton buttonFriends, @NonNull AppCompatImageButton buttonInclusiveUnitsInfo,
      @NonNull MaterialButton buttonPayments, @NonNull MaterialButton buttonRoaming,
      @NonNull AppCompatImageButton buttonRoamingClose, @NonNull MaterialButton buttonTopup,
      @NonNull MaterialCardView cardActiveTariff,
      @NonNull MaterialCardView cardActiveTariffOption, @NonNull MaterialCardView cardBalance,
      @NonNull MaterialCardView cardComfortPayment, @NonNull MaterialCardView cardFriends,
      @NonNull MaterialCardView cardPayments, @NonNull MaterialCardView cardRoaming,
      @NonNull SimActivationBinding cardSimActivationContainer,
      @NonNull MaterialCardView cardTariffSwitch, @NonNull MaterialCardView cardUnits,
      @NonNull TwoRttcTariffBinding containerMultipleRttc,
      @NonNull RttcTariffBinding containerOneRttc,
      @NonNull LinearLayoutCompat containerRttcOffer, @NonNull View dividerPendingTariff,
      @NonNull GenericEmptyScreenErrorView errorViewHome, @NonNull Gauge gaugeData,
      @NonNull LinearLayout gaugeDataContainer, @NonNull LinearLayout gaugeDataPacksContainer,
      @NonNull LinearLayout gaugeInnerContainer, @NonNull ConstraintLayout gaugeOuterContainer,
      @NonNull ConstraintLayout gaugeRemainingDataContainer,
      @NonNull ImageView gaugeRemainingDataIcon, @NonNull TextView gaugeRemainingDataInfo,
      @NonNull AppCompatImageButton gaugeRemainingDataInfoIcon,
      @NonNull TextView gaugeRemainingDataInfoRemainingDays, @NonNull Gauge gaugeSmsmin,
      @NonNull LinearLayout gaugeSmsminContainer, @NonNull AppCompatTextView headerActiveTariffRenew,
      @NonNull AppCompatTextView headerActiveToRenew,
      @NonNull ConstraintLayout homeConstraintlayout,
      @NonNull AppCompatImageView imgTariffPendingSwitchDateIcon,
      @NonNull LinearLayout llActiveTariffFeatureContainer,
      @NonNull LinearLayout llActiveTariffPriceContainer,
      @NonNull LinearLayout llActiveToFeatureContainer,
      @NonNull LinearLayout llActiveToPriceContainer,
      @NonNull ContainerPendingTariffoptionBinding pendingTariffContainer,
      @NonNull ScrollView scrollviewHome, @NonNull ContainerHomeSpinwheelBinding spinwheelContainer,
      @NonNull SwipeRefreshLayout swipeRefreshHome, @NonNull AppCompatTextView textActiveTariff,
      @NonNull AppCompatTextView textActiveTariffHeader,
      @NonNull AppCompatTextView textActiveTariffPrice,
      @NonNull AppCompatTextView textActiveTariffPricePeriod,
      @NonNull AppCompatTextView textActiveTo, @NonNull AppCompatTextView textActiveToPrice,
      @NonNull AppCompatTextView textActiveToPricePeriod, @NonNull AppCompatTextView textBalance,
      @NonNull AppCompatTextView textBalanceHeader, @NonNull AppCompatTextView textBookingTime,
      @NonNull AppCompatTextView textComfortPaymentInfo,
      @NonNull AppCompatTextView textComfortPaymentTitle,
      @NonNull AppCompatTextView textFriendsInfo, @NonNull AppCompatTextView textFriendsTitle,
      @NonNull AppCompatTextView textInclusiveUnitsLeft,
      @NonNull AppCompatTextView textPaymentsInfo, @NonNull AppCompatTextView textPaymentsTitle,
      @NonNull AppCompatTextView textRoamingHeader, @NonNull AppCompatTextView textRoamingInfo,
      @NonNull AppCompatTextView textTariffPendingSwitchDate,
      @NonNull AppCompatTextView textTariffPendingSwitchVorzeitig,
      @NonNull AppCompatTextView textTariffSwitchCurrent,
      @NonNull AppCompatTextView textTariffSwitchCurrentInfo,
      @NonNull AppCompatTextView textTariffSwitchHeader,
      @NonNull AppCompatTextView textTariffSwitchNew,
      @NonNull AppCompatTextView textTariffSwitchNewInfo,
      @NonNull HeaderUserDataBinding userHeaderHome) {
    // Each final field is assigned exactly once, as Java requires. After this point the binding is
    // immutable, though the views it points to are not.
    this.rootView = rootView;
    this.alertViewHome = alertViewHome;
    this.bgHome = bgHome;
    this.buttonActiveTariff = buttonActiveTariff;
    this.buttonActiveToPriceInfo = buttonActiveToPriceInfo;
    this.buttonComfortPayment = buttonComfortPayment;
    this.buttonDeactivateTo = buttonDeactivateTo;
    this.buttonFriends = buttonFriends;
    this.buttonInclusiveUnitsInfo = buttonInclusiveUnitsInfo;
    this.buttonPayments = buttonPayments;
    this.buttonRoaming = buttonRoaming;
    this.buttonRoamingClose = buttonRoamingClose;
    this.buttonTopup = buttonTopup;
    this.cardActiveTariff = cardActiveTariff;
    this.cardActiveTariffOption = cardActiveTariffOption;
    this.cardBalance = cardBalance;
    this.cardComfortPayment = cardComfortPayment;
    this.cardFriends = cardFriends;
    this.cardPayments = cardPayments;
    this.cardRoaming = cardRoaming;
    this.cardSimActivationContainer = cardSimActivationContainer;
    this.cardTariffSwitch = cardTariffSwitch;
    this.cardUnits = cardUnits;
    this.containerMultipleRttc = containerMultipleRttc;
    this.containerOneRttc = containerOneRttc;
    this.containerRttcOffer = containerRttcOffer;
    this.dividerPendingTariff = dividerPendingTariff;
    this.errorViewHome = errorViewHome;
    this.gaugeData = gaugeData;
    this.gaugeDataContainer = gaugeDataContainer;
    this.gaugeDataPacksContainer = gaugeDataPacksContainer;
    this.gaugeInnerContainer = gaugeInnerContainer;
    this.gaugeOuterContainer = gaugeOuterContainer;
    this.gaugeRemainingDataContainer = gaugeRemainingDataContainer;
    this.gaugeRemainingDataIcon = gaugeRemainingDataIcon;
    this.gaugeRemainingDataInfo = gaugeRemainingDataInfo;
    this.gaugeRemainingDataInfoIcon = gaugeRemainingDataInfoIcon;
    this.gaugeRemainingDataInfoRemainingDays = gaugeRemainingDataInfoRemainingDays;
    this.gaugeSmsmin = gaugeSmsmin;
    this.gaugeSmsminContainer = gaugeSmsminContainer;
    this.headerActiveTariffRenew = headerActiveTariffRenew;
    this.headerActiveToRenew = headerActiveToRenew;
    this.homeConstraintlayout = homeConstraintlayout;
    this.imgTariffPendingSwitchDateIcon = imgTariffPendingSwitchDateIcon;
    this.llActiveTariffFeatureContainer = llActiveTariffFeatureContainer;
    this.llActiveTariffPriceContainer = llActiveTariffPriceContainer;
    this.llActiveToFeatureContainer = llActiveToFeatureContainer;
    this.llActiveToPriceContainer = llActiveToPriceContainer;
    this.pendingTariffContainer = pendingTariffContainer;
    this.scrollviewHome = scrollviewHome;
    this.spinwheelContainer = spinwheelContainer;
    this.swipeRefreshHome = swipeRefreshHome;
    this.textActiveTariff = textActiveTariff;
    this.textActiveTariffHeader = textActiveTariffHeader;
    this.textActiveTariffPrice = textActiveTariffPrice;
    this.textActiveTariffPricePeriod = textActiveTariffPricePeriod;
    this.textActiveTo = textActiveTo;
    this.textActiveToPrice = textActiveToPrice;
    this.textActiveToPricePeriod = textActiveToPricePeriod;
    this.textBalance = textBalance;
    this.textBalanceHeader = textBalanceHeader;
    this.textBookingTime = textBookingTime;
    this.textComfortPaymentInfo = textComfortPaymentInfo;
    this.textComfortPaymentTitle = textComfortPaymentTitle;
    this.textFriendsInfo = textFriendsInfo;
    this.textFriendsTitle = textFriendsTitle;
    this.textInclusiveUnitsLeft = textInclusiveUnitsLeft;
    this.textPaymentsInfo = textPaymentsInfo;
    this.textPaymentsTitle = textPaymentsTitle;
    this.textRoamingHeader = textRoamingHeader;
    this.textRoamingInfo = textRoamingInfo;
    this.textTariffPendingSwitchDate = textTariffPendingSwitchDate;
    this.textTariffPendingSwitchVorzeitig = textTariffPendingSwitchVorzeitig;
    this.textTariffSwitchCurrent = textTariffSwitchCurrent;
    this.textTariffSwitchCurrentInfo = textTariffSwitchCurrentInfo;
    this.textTariffSwitchHeader = textTariffSwitchHeader;
    this.textTariffSwitchNew = textTariffSwitchNew;
    this.textTariffSwitchNewInfo = textTariffSwitchNewInfo;
    this.userHeaderHome = userHeaderHome;
  }

  /**
   * Returns the same object as getRoot_2 but typed as View, for callers that need only a View.
   */
  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  /**
   * Typed accessor for the root when FrameLayout methods are needed. It returns the exact view
   * that was passed to bind.
   */
  @NonNull
  public FrameLayout getRoot_2() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment. With a null parent, LayoutInflater builds no
   * LayoutParams from a parent for the root, so the root's layout attributes take effect only once
   * it is added somewhere.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step. A given parent is used by LayoutInflater only to build layout
   * parameters for the root; attachToParent decides whether the root is also added to it. Passing
   * true for attachToParent requires a non-null parent, because the parent is used directly below.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than the
    // parent. bind needs that root, and attaching is done separately on the next lines.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // addView runs before bind, so if bind then throws for a missing view, the root is already a
    // child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces here as the NullPointerException thrown by bind.
    return bind(root);
  }

  /**
   * Checks the tree under rootView for each required id and builds the binding only if all of them
   * are found. It works on any view already inflated from fragment_home, not only one coming from
   * inflate. Lookups run in declaration order, and the first absent id ends the search.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value, the id being looked up when a
    // lookup failed, is still readable at the throw below.
    int id;
    // Labeled block used as a forward jump: each break missingId skips the remaining lookups and
    // the return, and lands on the throw after the block. The label lives in a separate namespace
    // from the String variable of the same name below, so the two do not clash.
    missingId: {
      // Each step stores the id first and then looks it up, so id always matches the view that
      // turns out to be missing. For example, if alert_view_home is present but bg_home is absent,
      // the break at the bg_home check leaves id equal to R.id.bg_home, and the message ends with
      // that resource's name.
      id = R.id.alert_view_home;
      // findChildViewById is generic in its return type, so the result is cast to AlertView at
      // this assignment. A view of another class under this id throws ClassCastException here
      // instead of producing null.
      AlertView alertViewHome = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this id was found under rootView.
      if (alertViewHome == null) {
        break missingId;
      }

      id = R.id.bg_home;
      AppCompatImageView bgHome = ViewBindings.findChildViewById(rootView, id);
      if (bgHome == null) {
        break missingId;
      }

      id = R.id.button_active_tariff;
      MaterialButton buttonActiveTariff = ViewBindings.findChildViewById(rootView, id);
      if (buttonActiveTariff == null) {
        break missingId;
      }

      id = R.id.button_active_to_price_info;
      AppCompatImageButton buttonActiveToPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonActiveToPriceInfo == null) {
        break missingId;
      }

      id = R.id.button_comfort_payment;
      MaterialButton buttonComfortPayment = ViewBindings.findChildViewById(rootView, id);
      if (buttonComfortPayment == null) {
        break missingId;
      }

      id = R.id.button_deactivate_to;
      MaterialButton buttonDeactivateTo = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeactivateTo == null) {
        break missingId;
      }

      id = R.id.button_friends;
      MaterialButton buttonFriends = ViewBindings.findChildViewById(rootView, id);
      if (buttonFriends == null) {
        break missingId;
      }

      id = R.id.button_inclusive_units_info;
      AppCompatImageButton buttonInclusiveUnitsInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInclusiveUnitsInfo == null) {
        break missingId;
      }

      id = R.id.button_payments;
      MaterialButton buttonPayments = ViewBindings.findChildViewById(rootView, id);
      if (buttonPayments == null) {
        break missingId;
      }

      id = R.id.button_roaming;
      MaterialButton buttonRoaming = ViewBindings.findChildViewById(rootView, id);
      if (buttonRoaming == null) {
        break missingId;
      }

      id = R.id.button_roaming_close;
      AppCompatImageButton buttonRoamingClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonRoamingClose == null) {
        break missingId;
      }

      id = R.id.button_topup;
      MaterialButton buttonTopup = ViewBindings.findChildViewById(rootView, id);
      if (buttonTopup == null) {
        break missingId;
      }

      id = R.id.card_active_tariff;
      MaterialCardView cardActiveTariff = ViewBindings.findChildViewById(rootView, id);
      if (cardActiveTariff == null) {
        break missingId;
      }

      id = R.id.card_active_tariff_option;
      MaterialCardView cardActiveTariffOption = ViewBindings.findChildViewById(rootView, id);
      if (cardActiveTariffOption == null) {
        break missingId;
      }

      id = R.id.card_balance;
      MaterialCardView cardBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardBalance == null) {
        break missingId;
      }

      id = R.id.card_comfort_payment;
      MaterialCardView cardComfortPayment = ViewBindings.findChildViewById(rootView, id);
      if (cardComfortPayment == null) {
        break missingId;
      }

      id = R.id.card_friends;
      MaterialCardView cardFriends = ViewBindings.findChildViewById(rootView, id);
      if (cardFriends == null) {
        break missingId;
      }

      id = R.id.card_payments;
      MaterialCardView cardPayments = ViewBindings.findChildViewById(rootView, id);
      if (cardPayments == null) {
        break missingId;
      }

      id = R.id.card_roaming;
      MaterialCardView cardRoaming = ViewBindings.findChildViewById(rootView, id);
      if (cardRoaming == null) {
        break missingId;
      }

      // The include root must exist under this id before its own binding can run. A missing
      // include root is reported like any other missing view, through the break.
      id = R.id.card_sim_activation_container;
      // Fetched as a plain View because only the include's root is needed here; checking its inner
      // views is left to SimActivationBinding.bind.
      View cardSimActivationContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardSimActivationContainer == null) {
        break missingId;
      }
      // Binding the include runs that binding's own lookups now. A view missing inside the include
      // throws from SimActivationBinding.bind() before any later id here is checked, so the
      // error names the include's view, not one of this layout's.
      SimActivationBinding binding_cardSimActivationContainer = SimActivationBinding.bind(cardSimActivationContainer);

      // Lookups resume here only after the include above has been bound without throwing.
      id = R.id.card_tariff_switch;
      MaterialCardView cardTariffSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cardTariffSwitch == null) {
        break missingId;
      }

      id = R.id.card_units;
      MaterialCardView cardUnits = ViewBindings.findChildViewById(rootView, id);
      if (cardUnits == null) {
        break missingId;
      }

      id = R.id.container_multiple_rttc;
      View containerMultipleRttc = ViewBindings.findChildViewById(rootView, id);
      if (containerMultipleRttc == null) {
        break missingId;
      }
      // The include is bound as soon as its root is found, interleaved with the plain lookups
      // rather than saved for the end, so its inner views are checked before the ids that follow.
      TwoRttcTariffBinding binding_containerMultipleRttc = TwoRttcTariffBinding.bind(containerMultipleRttc);

      // Same two-step handling as the include above: find the root under this id, break if it is
      // absent, then bind it with its own binding class.
      id = R.id.container_one_rttc;
      View containerOneRttc = ViewBindings.findChildViewById(rootView, id);
      if (containerOneRttc == null) {
        break missingId;
      }
      RttcTariffBinding binding_containerOneRttc = RttcTariffBinding.bind(containerOneRttc);

      id = R.id.container_rttc_offer;
      LinearLayoutCompat containerRttcOffer = ViewBindings.findChildViewById(rootView, id);
      if (containerRttcOffer == null) {
        break missingId;
      }

      id = R.id.divider_pending_tariff;
      // Looked up as plain View, matching the field's type, so this step fails only when the id is
      // absent, never on a class mismatch.
      View dividerPendingTariff = ViewBindings.findChildViewById(rootView, id);
      if (dividerPendingTariff == null) {
        break missingId;
      }

      id = R.id.error_view_home;
      GenericEmptyScreenErrorView errorViewHome = ViewBindings.findChildViewById(rootView, id);
      if (errorViewHome == null) {
        break missingId;
      }

      id = R.id.gauge_data;
      // Both gauges use the app's Gauge class. A layout that put another view class under
      // gauge_data or gauge_smsmin would fail with ClassCastException at the assignment.
      Gauge gaugeData = ViewBindings.findChildViewById(rootView, id);
      if (gaugeData == null) {
        break missingId;
      }

      id = R.id.gauge_data_container;
      LinearLayout gaugeDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (gaugeDataContainer == null) {
        break missingId;
      }

      id = R.id.gauge_data_packs_container;
      LinearLayout gaugeDataPacksContainer = ViewBindings.findChildViewById(rootView, id);
      if (gaugeDataPacksContainer == null) {
        break missingId;
      }

      id = R.id.gauge_inner_container;
      LinearLayout gaugeInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (gaugeInnerContainer == null) {
        break missingId;
      }

      id = R.id.gauge_outer_container;
      ConstraintLayout gaugeOuterContainer = ViewBindings.findChildViewById(rootView, id);
      if (gaugeOuterContainer == null) {
        break missingId;
      }

      id = R.id.gauge_remaining_data_container;
      ConstraintLayout gaugeRemainingDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (gaugeRemainingDataContainer == null) {
        break missingId;
      }

      id = R.id.gauge_remaining_data_icon;
      ImageView gaugeRemainingDataIcon = ViewBindings.findChildViewById(rootView, id);
      if (gaugeRemainingDataIcon == null) {
        break missingId;
      }

      id = R.id.gauge_remaining_data_info;
      // Looked up as TextView, so an AppCompatTextView or any other TextView subclass under this
      // id also passes the cast.
      TextView gaugeRemainingDataInfo = ViewBindings.findChildViewById(rootView, id);
      if (gaugeRemainingDataInfo == null) {
        break missingId;
      }

      id = R.id.gauge_remaining_data_info_icon;
      AppCompatImageButton gaugeRemainingDataInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (gaugeRemainingDataInfoIcon == null) {
        break missingId;
      }

      id = R.id.gauge_remaining_data_info_remaining_days;
      TextView gaugeRemainingDataInfoRemainingDays = ViewBindings.findChildViewById(rootView, id);
      if (gaugeRemainingDataInfoRemainingDays == null) {
        break missingId;
      }

      id = R.id.gauge_smsmin;
      Gauge gaugeSmsmin = ViewBindings.findChildViewById(rootView, id);
      if (gaugeSmsmin == null) {
        break missingId;
      }

      id = R.id.gauge_smsmin_container;
      LinearLayout gaugeSmsminContainer = ViewBindings.findChildViewById(rootView, id);
      if (gaugeSmsminContainer == null) {
        break missingId;
      }

      id = R.id.header_active_tariff_renew;
      AppCompatTextView headerActiveTariffRenew = ViewBindings.findChildViewById(rootView, id);
      if (headerActiveTariffRenew == null) {
        break missingId;
      }

      id = R.id.header_active_to_renew;
      AppCompatTextView headerActiveToRenew = ViewBindings.findChildViewById(rootView, id);
      if (headerActiveToRenew == null) {
        break missingId;
      }

      id = R.id.home_constraintlayout;
      ConstraintLayout homeConstraintlayout = ViewBindings.findChildViewById(rootView, id);
      if (homeConstraintlayout == null) {
        break missingId;
      }

      id = R.id.img_tariff_pending_switch_date_icon;
      AppCompatImageView imgTariffPendingSwitchDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgTariffPendingSwitchDateIcon == null) {
        break missingId;
      }

      id = R.id.ll_active_tariff_feature_container;
      LinearLayout llActiveTariffFeatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (llActiveTariffFeatureContainer == null) {
        break missingId;
      }

      id = R.id.ll_active_tariff_price_container;
      LinearLayout llActiveTariffPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llActiveTariffPriceContainer == null) {
        break missingId;
      }

      id = R.id.ll_active_to_feature_container;
      LinearLayout llActiveToFeatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (llActiveToFeatureContainer == null) {
        break missingId;
      }

      id = R.id.ll_active_to_price_container;
      LinearLayout llActiveToPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llActiveToPriceContainer == null) {
        break missingId;
      }

      id = R.id.pending_tariff_container;
      View pendingTariffContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingTariffContainer == null) {
        break missingId;
      }
      // Any failure inside the pending-tariff include throws from
      // ContainerPendingTariffoptionBinding.bind, so the message names a view of that include.
      ContainerPendingTariffoptionBinding binding_pendingTariffContainer = ContainerPendingTariffoptionBinding.bind(pendingTariffContainer);

      id = R.id.scrollview_home;
      ScrollView scrollviewHome = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewHome == null) {
        break missingId;
      }

      id = R.id.spinwheel_container;
      View spinwheelContainer = ViewBindings.findChildViewById(rootView, id);
      if (spinwheelContainer == null) {
        break missingId;
      }
      // Bound right after its root is found, like the other includes. The remaining plain text
      // lookups run only if this call returns.
      ContainerHomeSpinwheelBinding binding_spinwheelContainer = ContainerHomeSpinwheelBinding.bind(spinwheelContainer);

      id = R.id.swipe_refresh_home;
      SwipeRefreshLayout swipeRefreshHome = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshHome == null) {
        break missingId;
      }

      id = R.id.text_active_tariff;
      AppCompatTextView textActiveTariff = ViewBindings.findChildViewById(rootView, id);
      if (textActiveTariff == null) {
        break missingId;
      }

      id = R.id.text_active_tariff_header;
      AppCompatTextView textActiveTariffHeader = ViewBindings.findChildViewById(rootView, id);
      if (textActiveTariffHeader == null) {
        break missingId;
      }

      id = R.id.text_active_tariff_price;
      AppCompatTextView textActiveTariffPrice = ViewBindings.findChildViewById(rootView, id);
      if (textActiveTariffPrice == null) {
        break missingId;
      }

      id = R.id.text_active_tariff_price_period;
      AppCompatTextView textActiveTariffPricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (textActiveTariffPricePeriod == null) {
        break missingId;
      }

      id = R.id.text_active_to;
      AppCompatTextView textActiveTo = ViewBindings.findChildViewById(rootView, id);
      if (textActiveTo == null) {
        break missingId;
      }

      id = R.id.text_active_to_price;
      AppCompatTextView textActiveToPrice = ViewBindings.findChildViewById(rootView, id);
      if (textActiveToPrice == null) {
        break missingId;
      }

      id = R.id.text_active_to_price_period;
      AppCompatTextView textActiveToPricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (textActiveToPricePeriod == null) {
        break missingId;
      }

      id = R.id.text_balance;
      AppCompatTextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
        break missingId;
      }

      id = R.id.text_balance_header;
      AppCompatTextView textBalanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (textBalanceHeader == null) {
        break missingId;
      }

      id = R.id.text_booking_time;
      AppCompatTextView textBookingTime = ViewBindings.findChildViewById(rootView, id);
      if (textBookingTime == null) {
        break missingId;
      }

      id = R.id.text_comfort_payment_info;
      AppCompatTextView textComfortPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (textComfortPaymentInfo == null) {
        break missingId;
      }

      id = R.id.text_comfort_payment_title;
      AppCompatTextView textComfortPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textComfortPaymentTitle == null) {
        break missingId;
      }

      id = R.id.text_friends_info;
      AppCompatTextView textFriendsInfo = ViewBindings.findChildViewById(rootView, id);
      if (textFriendsInfo == null) {
        break missingId;
      }

      id = R.id.text_friends_title;
      AppCompatTextView textFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textFriendsTitle == null) {
        break missingId;
      }

      id = R.id.text_inclusive_units_left;
      AppCompatTextView textInclusiveUnitsLeft = ViewBindings.findChildViewById(rootView, id);
      if (textInclusiveUnitsLeft == null) {
        break missingId;
      }

      id = R.id.text_payments_info;
      AppCompatTextView textPaymentsInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentsInfo == null) {
        break missingId;
      }

      id = R.id.text_payments_title;
      AppCompatTextView textPaymentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentsTitle == null) {
        break missingId;
      }

      id = R.id.text_roaming_header;
      AppCompatTextView textRoamingHeader = ViewBindings.findChildViewById(rootView, id);
      if (textRoamingHeader == null) {
        break missingId;
      }

      id = R.id.text_roaming_info;
      AppCompatTextView textRoamingInfo = ViewBindings.findChildViewById(rootView, id);
      if (textRoamingInfo == null) {
        break missingId;
      }

      id = R.id.text_tariff_pending_switch_date;
      AppCompatTextView textTariffPendingSwitchDate = ViewBindings.findChildViewById(rootView, id);
      if (textTariffPendingSwitchDate == null) {
        break missingId;
      }

      id = R.id.text_tariff_pending_switch_vorzeitig;
      AppCompatTextView textTariffPendingSwitchVorzeitig = ViewBindings.findChildViewById(rootView, id);
      if (textTariffPendingSwitchVorzeitig == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_current;
      AppCompatTextView textTariffSwitchCurrent = ViewBindings.findChildViewById(rootView, id);
      if (textTariffSwitchCurrent == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_current_info;
      AppCompatTextView textTariffSwitchCurrentInfo = ViewBindings.findChildViewById(rootView, id);
      if (textTariffSwitchCurrentInfo == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_header;
      AppCompatTextView textTariffSwitchHeader = ViewBindings.findChildViewById(rootView, id);
      if (textTariffSwitchHeader == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_new;
      AppCompatTextView textTariffSwitchNew = ViewBindings.findChildViewById(rootView, id);
      if (textTariffSwitchNew == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_new_info;
      AppCompatTextView textTariffSwitchNewInfo = ViewBindings.findChildViewById(rootView, id);
      if (textTariffSwitchNewInfo == null) {
        break missingId;
      }

      // The last include is checked after every plain view, so a missing user header is reported
      // only once all other ids have been found.
      id = R.id.user_header_home;
      View userHeaderHome = ViewBindings.findChildViewById(rootView, id);
      if (userHeaderHome == null) {
        break missingId;
      }
      // Failures inside this include throw from HeaderUserDataBinding.bind, not from the throw at
      // the end of this method.
      HeaderUserDataBinding binding_userHeaderHome = HeaderUserDataBinding.bind(userHeaderHome);

      // Reached only when no break fired, so every argument is non-null here. The root is cast to
      // FrameLayout, and the include parameters receive the nested binding objects, not the
      // include root views looked up above.
      return new FragmentHomeBinding((FrameLayout) rootView, alertViewHome, bgHome,
          buttonActiveTariff, buttonActiveToPriceInfo, buttonComfortPayment, buttonDeactivateTo,
          buttonFriends, buttonInclusiveUnitsInfo, buttonPayments, buttonRoaming, buttonRoamingClose,
          buttonTopup, cardActiveTariff, cardActiveTariffOption, cardBalance, cardComfortPayment,
          cardFriends, cardPayments, cardRoaming, binding_cardSimActivationContainer, cardTariffSwitch,
          cardUnits, binding_containerMultipleRttc, binding_containerOneRttc, containerRttcOffer,
          dividerPendingTariff, errorViewHome, gaugeData, gaugeDataContainer,
          gaugeDataPacksContainer, gaugeInnerContainer, gaugeOuterContainer,
          gaugeRemainingDataContainer, gaugeRemainingDataIcon, gaugeRemainingDataInfo,
          gaugeRemainingDataInfoIcon, gaugeRemainingDataInfoRemainingDays, gaugeSmsmin,
          gaugeSmsminContainer, headerActiveTariffRenew, headerActiveToRenew, homeConstraintlayout,
          imgTariffPendingSwitchDateIcon, llActiveTariffFeatureContainer,
          llActiveTariffPriceContainer, llActiveToFeatureContainer, llActiveToPriceContainer,
          binding_pendingTariffContainer, scrollviewHome, binding_spinwheelContainer,
          swipeRefreshHome, textActiveTariff, textActiveTariffHeader, textActiveTariffPrice,
          textActiveTariffPricePeriod, textActiveTo, textActiveToPrice, textActiveToPricePeriod,
          textBalance, textBalanceHeader, textBookingTime, textComfortPaymentInfo,
          textComfortPaymentTitle, textFriendsInfo, textFriendsTitle, textInclusiveUnitsLeft,
          textPaymentsInfo, textPaymentsTitle, textRoamingHeader, textRoamingInfo,
          textTariffPendingSwitchDate, textTariffPendingSwitchVorzeitig, textTariffSwitchCurrent,
          textTariffSwitchCurrentInfo, textTariffSwitchHeader, textTariffSwitchNew,
          textTariffSwitchNewInfo, binding_userHeaderHome);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, of the form package:id/entry, which is easier to act on in a crash log than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the failure type for any required view absent from this layout, and
    // the message carries the resource name from the previous line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
