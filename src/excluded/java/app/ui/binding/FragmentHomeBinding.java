/*
 * Holds typed references to the views of the fragment_home layout, so callers reach them through
 * fields instead of repeating id lookups. A caller either calls inflate, which creates the layout
 * and hands the new root to bind, or passes an already inflated root to bind directly. bind
 * resolves every required id in a fixed order and wraps five included sub-layouts in their own
 * binding objects. It then passes everything to the private constructor, which stores a subset as
 * public final fields. If any id is absent, no object is built and a NullPointerException names
 * the first missing resource.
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lordalin.de.fonic.ui.Gauge;
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every field is final, so a binding refers to one inflated view tree for its whole life.
 */
public final class FragmentHomeBinding {
  /**
   * Root of the inflated layout. bind casts its argument to FrameLayout before it is stored here,
   * and getRoot returns it unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView backgroundImage;

  @NonNull
  public final MaterialButton activeTariffButton;

  @NonNull
  public final AppCompatImageButton inclusiveUnitsInfoButton;

  @NonNull
  public final MaterialButton paymentsButton;

  @NonNull
  public final MaterialButton roamingButton;

  @NonNull
  public final MaterialButton topupButton;

  @NonNull
  public final MaterialCardView activeTariffCard;

  @NonNull
  public final MaterialCardView roamingCard;

  /**
   * Holds a nested binding object rather than a view. bind builds it by calling
   * SimActivationBinding.bind on the view found under card_sim_activation_container.
   */
  @NonNull
  public final SimActivationBinding simActivationContainer;

  @NonNull
  public final MaterialCardView tariffSwitchCard;

  @NonNull
  public final MaterialCardView unitsCard;

  /**
   * Like simActivationContainer, this field and twoRttcContainer hold nested binding objects. They
   * are built from the views found under container_one_rttc and container_two_rttc.
   */
  @NonNull
  public final RttcTariffBinding oneRttcContainer;

  /**
   * A plain view, not a nested binding, even though it sits beside the two rttc bindings in the
   * layout's id list.
   */
  @NonNull
  public final LinearLayoutCompat rttcOfferContainer;

  @NonNull
  public final TwoRttcTariffBinding twoRttcContainer;

  @NonNull
  public final GenericEmptyScreenErrorView errorViewHome;

  @NonNull
  public final Gauge dataGauge;

  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final LinearLayout dataPacksContainer;

  @NonNull
  public final ConstraintLayout outerGaugeContainer;

  @NonNull
  public final Gauge smsGauge;

  @NonNull
  public final LinearLayout smsContainer;

  @NonNull
  public final LinearLayout activeTariffFeatureContainer;

  /**
   * Nested binding built by ContainerPendingTariffoptionBinding.bind from the view found under
   * pending_tariff_container.
   */
  @NonNull
  public final ContainerPendingTariffoptionBinding pendingTariffContainer;

  @NonNull
  public final ScrollView homeScrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView activeTariffText;

  @NonNull
  public final AppCompatTextView activeTariffPrice;

  @NonNull
  public final AppCompatTextView activeTariffPricePeriod;

  @NonNull
  public final AppCompatTextView balanceText;

  @NonNull
  public final AppCompatTextView bookingTimeText;

  @NonNull
  public final AppCompatTextView inclusiveUnitsLeftText;

  @NonNull
  public final AppCompatTextView pendingSwitchDateText;

  @NonNull
  public final AppCompatTextView pendingSwitchEarlyText;

  @NonNull
  public final AppCompatTextView tariffSwitchCurrentText;

  @NonNull
  public final AppCompatTextView tariffSwitchNewText;

  /**
   * Nested binding built by HeaderUserDataBinding.bind from the view under user_header_home, which
   * is the last id bind resolves.
   */
  @NonNull
  public final HeaderUserDataBinding userHeader;

  /**
   * Receives every view bind resolved, in bind's lookup order. Parameters such as balanceCard,
   * paymentsCard, pendingTariffDivider, innerGaugeContainer and the header and info texts are
   * accepted without being stored, so those views are reachable only through getRoot. bind calls
   * this only after every lookup succeeded, so none of the arguments is null.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView backgroundImage, @NonNull MaterialButton activeTariffButton,
      @NonNull AppCompatImageButton inclusiveUnitsInfoButton, @NonNull MaterialButton paymentsButton,
      @NonNull MaterialButton roamingButton, @NonNull MaterialButton topupButton,
      @NonNull MaterialCardView activeTariffCard, @NonNull MaterialCardView balanceCard,
      @NonNull MaterialCardView paymentsCard, @NonNull MaterialCardView roamingCard,
      @NonNull SimActivationBinding simActivationContainer,
      @NonNull MaterialCardView tariffSwitchCard, @NonNull MaterialCardView unitsCard,
      @NonNull RttcTariffBinding oneRttcContainer,
      @NonNull LinearLayoutCompat rttcOfferContainer, @NonNull TwoRttcTariffBinding twoRttcContainer,
      @NonNull View pendingTariffDivider, @NonNull GenericEmptyScreenErrorView errorViewHome,
      @NonNull Gauge dataGauge, @NonNull LinearLayout dataContainer,
      @NonNull LinearLayout dataPacksContainer, @NonNull LinearLayout innerGaugeContainer,
      @NonNull ConstraintLayout outerGaugeContainer, @NonNull Gauge smsGauge,
      @NonNull LinearLayout smsContainer, @NonNull AppCompatImageView pendingSwitchDateIcon,
      @NonNull LinearLayout activeTariffFeatureContainer,
      @NonNull LinearLayout activeTariffPriceContainer,
      @NonNull ContainerPendingTariffoptionBinding pendingTariffContainer,
      @NonNull ScrollView homeScrollView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull AppCompatTextView activeTariffText, @NonNull AppCompatTextView activeTariffHeader,
      @NonNull AppCompatTextView activeTariffPrice, @NonNull AppCompatTextView activeTariffPricePeriod,
      @NonNull AppCompatTextView balanceText, @NonNull AppCompatTextView balanceHeader,
      @NonNull AppCompatTextView bookingTimeText,
      @NonNull AppCompatTextView inclusiveUnitsLeftText, @NonNull AppCompatTextView paymentsInfo,
      @NonNull AppCompatTextView paymentsTitle, @NonNull AppCompatTextView roamingInfo,
      @NonNull AppCompatTextView pendingSwitchDateText,
      @NonNull AppCompatTextView pendingSwitchEarlyText,
      @NonNull AppCompatTextView tariffSwitchCurrentText,
      @NonNull AppCompatTextView tariffSwitchCurrentInfo,
      @NonNull AppCompatTextView tariffSwitchHeader,
      @NonNull AppCompatTextView tariffSwitchNewText,
      @NonNull AppCompatTextView tariffSwitchNewInfo, @NonNull HeaderUserDataBinding userHeader) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.activeTariffButton = activeTariffButton;
    this.inclusiveUnitsInfoButton = inclusiveUnitsInfoButton;
    this.paymentsButton = paymentsButton;
    this.roamingButton = roamingButton;
    this.topupButton = topupButton;
    this.activeTariffCard = activeTariffCard;
    this.roamingCard = roamingCard;
    this.simActivationContainer = simActivationContainer;
    this.tariffSwitchCard = tariffSwitchCard;
    this.unitsCard = unitsCard;
    this.oneRttcContainer = oneRttcContainer;
    this.rttcOfferContainer = rttcOfferContainer;
    this.twoRttcContainer = twoRttcContainer;
    this.errorViewHome = errorViewHome;
    this.dataGauge = dataGauge;
    this.dataContainer = dataContainer;
    this.dataPacksContainer = dataPacksContainer;
    this.outerGaugeContainer = outerGaugeContainer;
    this.smsGauge = smsGauge;
    this.smsContainer = smsContainer;
    this.activeTariffFeatureContainer = activeTariffFeatureContainer;
    this.pendingTariffContainer = pendingTariffContainer;
    this.homeScrollView = homeScrollView;
    this.swipeRefresh = swipeRefresh;
    this.activeTariffText = activeTariffText;
    this.activeTariffPrice = activeTariffPrice;
    this.activeTariffPricePeriod = activeTariffPricePeriod;
    this.balanceText = balanceText;
    this.bookingTimeText = bookingTimeText;
    this.inclusiveUnitsLeftText = inclusiveUnitsLeftText;
    this.pendingSwitchDateText = pendingSwitchDateText;
    this.pendingSwitchEarlyText = pendingSwitchEarlyText;
    this.tariffSwitchCurrentText = tariffSwitchCurrentText;
    this.tariffSwitchNewText = tariffSwitchNewText;
    this.userHeader = userHeader;
  }

  /**
   * Returns the same FrameLayout that bind received, already typed by bind's cast, so callers need
   * no cast of their own.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_home and binds it in one step. There is no one-argument overload here, so
   * callers always pass parent and attachToParent explicitly.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching the root. That leaves the addView below as the only attach step, so the root is
    // never added twice.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null. Otherwise addView is called on null
    // and throws a NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a layout that lacks a required id still throws here
    // even though the root has already been added to parent.
    return bind(root);
  }

  /**
   * Resolves each required id below rootView and builds the binding. It throws
   * NullPointerException naming the first id not found. It throws ClassCastException if a found
   * view is not of the declared type, or if rootView is not a FrameLayout.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is set before each lookup, so after a break it
    // still identifies the view that was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the error path after the block, while full
    // success returns from inside and never reaches it. The label shares its name with the String
    // declared later, which Java allows because labels use a separate namespace.
    missingId: {
      // Lookups run in the order written, so only the first missing id in this order is reported.
      // For example, if both bg_home and button_topup are absent, the message names bg_home.
      id = R.id.bg_home;
      // findChildViewById searches below rootView and returns null instead of throwing when the id
      // is absent, which is what the null check relies on.
      AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.button_active_tariff;
      MaterialButton activeTariffButton = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffButton == null) {
        break missingId;
      }

      id = R.id.button_inclusive_units_info;
      AppCompatImageButton inclusiveUnitsInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (inclusiveUnitsInfoButton == null) {
        break missingId;
      }

      id = R.id.button_payments;
      MaterialButton paymentsButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentsButton == null) {
        break missingId;
      }

      id = R.id.button_roaming;
      MaterialButton roamingButton = ViewBindings.findChildViewById(rootView, id);
      if (roamingButton == null) {
        break missingId;
      }

      id = R.id.button_topup;
      MaterialButton topupButton = ViewBindings.findChildViewById(rootView, id);
      if (topupButton == null) {
        break missingId;
      }

      id = R.id.card_active_tariff;
      MaterialCardView activeTariffCard = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffCard == null) {
        break missingId;
      }

      // balanceCard and paymentsCard are required even though no field keeps them. Removing either
      // from the layout still makes bind throw.
      id = R.id.card_balance;
      MaterialCardView balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
        break missingId;
      }

      id = R.id.card_payments;
      MaterialCardView paymentsCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentsCard == null) {
        break missingId;
      }

      id = R.id.card_roaming;
      MaterialCardView roamingCard = ViewBindings.findChildViewById(rootView, id);
      if (roamingCard == null) {
        break missingId;
      }

      // Included sub-layouts are fetched as plain View, because only their id is checked here.
      // Their inner views are resolved by the nested binding.
      id = R.id.card_sim_activation_container;
      View simActivationContainer = ViewBindings.findChildViewById(rootView, id);
      if (simActivationContainer == null) {
        break missingId;
      }
      // The nested bind runs only after the null check above, so it never receives null.
      SimActivationBinding binding_simActivationContainer = SimActivationBinding.bind(simActivationContainer);

      id = R.id.card_tariff_switch;
      MaterialCardView tariffSwitchCard = ViewBindings.findChildViewById(rootView, id);
      if (tariffSwitchCard == null) {
        break missingId;
      }

      id = R.id.card_units;
      MaterialCardView unitsCard = ViewBindings.findChildViewById(rootView, id);
      if (unitsCard == null) {
        break missingId;
      }

      id = R.id.container_one_rttc;
      View oneRttcContainer = ViewBindings.findChildViewById(rootView, id);
      if (oneRttcContainer == null) {
        break missingId;
      }
      // Same pattern as the sim activation container: find the included root, check it, then wrap
      // it in its own binding.
      RttcTariffBinding binding_oneRttcContainer = RttcTariffBinding.bind(oneRttcContainer);

      id = R.id.container_rttc_offer;
      LinearLayoutCompat rttcOfferContainer = ViewBindings.findChildViewById(rootView, id);
      if (rttcOfferContainer == null) {
        break missingId;
      }

      id = R.id.container_two_rttc;
      View twoRttcContainer = ViewBindings.findChildViewById(rootView, id);
      if (twoRttcContainer == null) {
        break missingId;
      }
      // Wrapped only after the null check, like the other included layouts.
      TwoRttcTariffBinding binding_twoRttcContainer = TwoRttcTariffBinding.bind(twoRttcContainer);

      // Checked for presence only. No field exposes pendingTariffDivider, but its absence still
      // aborts the whole binding.
      id = R.id.divider_pending_tariff;
      View pendingTariffDivider = ViewBindings.findChildViewById(rootView, id);
      if (pendingTariffDivider == null) {
        break missingId;
      }

      id = R.id.error_view_home;
      GenericEmptyScreenErrorView errorViewHome = ViewBindings.findChildViewById(rootView, id);
      if (errorViewHome == null) {
        break missingId;
      }

      id = R.id.gauge_data;
      Gauge dataGauge = ViewBindings.findChildViewById(rootView, id);
      if (dataGauge == null) {
        break missingId;
      }

      id = R.id.gauge_data_container;
      LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.gauge_data_packs_container;
      LinearLayout dataPacksContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataPacksContainer == null) {
        break missingId;
      }

      // innerGaugeContainer is required but not stored, while outerGaugeContainer, the next
      // lookup, is kept as a field.
      id = R.id.gauge_inner_container;
      LinearLayout innerGaugeContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerGaugeContainer == null) {
        break missingId;
      }

      id = R.id.gauge_outer_container;
      ConstraintLayout outerGaugeContainer = ViewBindings.findChildViewById(rootView, id);
      if (outerGaugeContainer == null) {
        break missingId;
      }

      id = R.id.gauge_smsmin;
      Gauge smsGauge = ViewBindings.findChildViewById(rootView, id);
      if (smsGauge == null) {
        break missingId;
      }

      id = R.id.gauge_smsmin_container;
      LinearLayout smsContainer = ViewBindings.findChildViewById(rootView, id);
      if (smsContainer == null) {
        break missingId;
      }

      // Presence check only: pendingSwitchDateIcon is passed on but not kept.
      id = R.id.img_tariff_pending_switch_date_icon;
      AppCompatImageView pendingSwitchDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (pendingSwitchDateIcon == null) {
        break missingId;
      }

      id = R.id.ll_active_tariff_feature_container;
      LinearLayout activeTariffFeatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffFeatureContainer == null) {
        break missingId;
      }

      id = R.id.ll_active_tariff_price_container;
      LinearLayout activeTariffPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffPriceContainer == null) {
        break missingId;
      }

      id = R.id.pending_tariff_container;
      View pendingTariffContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingTariffContainer == null) {
        break missingId;
      }
      // Built here so the constructor receives a binding rather than a raw View for
      // pendingTariffContainer.
      ContainerPendingTariffoptionBinding binding_pendingTariffContainer = ContainerPendingTariffoptionBinding.bind(pendingTariffContainer);

      id = R.id.scrollview_home;
      ScrollView homeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (homeScrollView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_home;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_active_tariff;
      AppCompatTextView activeTariffText = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffText == null) {
        break missingId;
      }

      // The header texts from here on, like activeTariffHeader and balanceHeader, are required but
      // have no field of their own.
      id = R.id.text_active_tariff_header;
      AppCompatTextView activeTariffHeader = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffHeader == null) {
        break missingId;
      }

      id = R.id.text_active_tariff_price;
      AppCompatTextView activeTariffPrice = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffPrice == null) {
        break missingId;
      }

      id = R.id.text_active_tariff_price_period;
      AppCompatTextView activeTariffPricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (activeTariffPricePeriod == null) {
        break missingId;
      }

      id = R.id.text_balance;
      AppCompatTextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.text_balance_header;
      AppCompatTextView balanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (balanceHeader == null) {
        break missingId;
      }

      id = R.id.text_booking_time;
      AppCompatTextView bookingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (bookingTimeText == null) {
        break missingId;
      }

      id = R.id.text_inclusive_units_left;
      AppCompatTextView inclusiveUnitsLeftText = ViewBindings.findChildViewById(rootView, id);
      if (inclusiveUnitsLeftText == null) {
        break missingId;
      }

      // paymentsInfo, paymentsTitle and roamingInfo must all exist, even though only their cards'
      // buttons and roamingCard are exposed.
      id = R.id.text_payments_info;
      AppCompatTextView paymentsInfo = ViewBindings.findChildViewById(rootView, id);
      if (paymentsInfo == null) {
        break missingId;
      }

      id = R.id.text_payments_title;
      AppCompatTextView paymentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentsTitle == null) {
        break missingId;
      }

      id = R.id.text_roaming_info;
      AppCompatTextView roamingInfo = ViewBindings.findChildViewById(rootView, id);
      if (roamingInfo == null) {
        break missingId;
      }

      id = R.id.text_tariff_pending_switch_date;
      AppCompatTextView pendingSwitchDateText = ViewBindings.findChildViewById(rootView, id);
      if (pendingSwitchDateText == null) {
        break missingId;
      }

      id = R.id.text_tariff_pending_switch_vorzeitig;
      AppCompatTextView pendingSwitchEarlyText = ViewBindings.findChildViewById(rootView, id);
      if (pendingSwitchEarlyText == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_current;
      AppCompatTextView tariffSwitchCurrentText = ViewBindings.findChildViewById(rootView, id);
      if (tariffSwitchCurrentText == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_current_info;
      AppCompatTextView tariffSwitchCurrentInfo = ViewBindings.findChildViewById(rootView, id);
      if (tariffSwitchCurrentInfo == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_header;
      AppCompatTextView tariffSwitchHeader = ViewBindings.findChildViewById(rootView, id);
      if (tariffSwitchHeader == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_new;
      AppCompatTextView tariffSwitchNewText = ViewBindings.findChildViewById(rootView, id);
      if (tariffSwitchNewText == null) {
        break missingId;
      }

      id = R.id.text_tariff_switch_new_info;
      AppCompatTextView tariffSwitchNewInfo = ViewBindings.findChildViewById(rootView, id);
      if (tariffSwitchNewInfo == null) {
        break missingId;
      }

      id = R.id.user_header_home;
      View userHeader = ViewBindings.findChildViewById(rootView, id);
      if (userHeader == null) {
        break missingId;
      }
      // The last nested binding. After it, every id has been resolved and the success return below
      // can run.
      HeaderUserDataBinding binding_userHeader = HeaderUserDataBinding.bind(userHeader);

      // Reached only when all lookups succeeded. The FrameLayout cast happens here, after every
      // child lookup, so a wrong root type surfaces only once all ids are present.
      return new FragmentHomeBinding((FrameLayout) rootView, backgroundImage, activeTariffButton,
          inclusiveUnitsInfoButton, paymentsButton, roamingButton, topupButton, activeTariffCard,
          balanceCard, paymentsCard, roamingCard, binding_simActivationContainer, tariffSwitchCard,
          unitsCard, binding_oneRttcContainer, rttcOfferContainer, binding_twoRttcContainer,
          pendingTariffDivider, errorViewHome, dataGauge, dataContainer, dataPacksContainer,
          innerGaugeContainer, outerGaugeContainer, smsGauge, smsContainer, pendingSwitchDateIcon,
          activeTariffFeatureContainer, activeTariffPriceContainer, binding_pendingTariffContainer,
          homeScrollView, swipeRefresh, activeTariffText, activeTariffHeader, activeTariffPrice,
          activeTariffPricePeriod, balanceText, balanceHeader, bookingTimeText,
          inclusiveUnitsLeftText, paymentsInfo, paymentsTitle, roamingInfo, pendingSwitchDateText,
          pendingSwitchEarlyText, tariffSwitchCurrentText, tariffSwitchCurrentInfo,
          tariffSwitchHeader, tariffSwitchNewText, tariffSwitchNewInfo, binding_userHeader);
    }
    // Turns the last assigned id into its resource name for the message. getResourceName throws
    // Resources.NotFoundException if the id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers see the same exception type
    // that a null @NonNull field would otherwise cause later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
