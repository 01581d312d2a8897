/*
 * Connects a HomeFragment to its layout. The constructor resolves twenty-one view ids into
 * fragment fields and attaches debounced tap handlers to four views; unbind clears those fields
 * and handlers. Two of the clickable views, the pending-tariff and active-tariff containers, share
 * one handler that receives the tapped view, so the fragment tells them apart by that argument.
 * Clickable views are also stored in this object's own fields so their listeners can be removed.
 * unbind works once; a second call throws.
 */
package com.lordalin.de.fonic.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.de.fonic.ui.Gauge;
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind nulls it, which marks the binding as spent.
   */
  private HomeFragment target;

  private View viewTopup;

  /**
   * The inclusive-units info view has no fragment field, so this is the only reference unbind has
   * for removing its click listener.
   */
  private View viewInclusiveUnitsLeft;

  private View viewPendingTariff;

  private View viewActiveTariff;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Gauge and GenericEmptyScreenErrorView are checked by class, so if the layout holds any other
    // view type under these ids, binding fails here with IllegalStateException.
    target.gaugeData = Utils.findRequiredViewAsType(source, R.id.home_gauge_data, "field 'gaugeData'", Gauge.class);
    target.gaugeSmsMin = Utils.findRequiredViewAsType(source, R.id.home_gauge_smsmin, "field 'gaugeSmsMin'", Gauge.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.home_error_view, "field 'errorView'", GenericEmptyScreenErrorView.class);
    // The help screen binding also binds this same id; each binding searches only its own source
    // tree, so the two lookups do not interfere.
    target.textViewUserData = Utils.findRequiredViewAsType(source, R.id.header_user_data_textview_msisdn, "field 'textViewUserData'", TextView.class);
    target.textViewBookingTimeLeft = Utils.findRequiredViewAsType(source, R.id.home_textview_booking_time, "field 'textViewBookingTimeLeft'", TextView.class);
    target.dataDetailsContainer = Utils.findRequiredViewAsType(source, R.id.home_data_container, "field 'dataDetailsContainer'", RelativeLayout.class);
    target.inclusiveUnitsDetailsContainer = Utils.findRequiredViewAsType(source, R.id.home_gauge_inner_container, "field 'inclusiveUnitsDetailsContainer'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_swipe_refresh_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.home_scrollview, "field 'scrollView'", ScrollView.class);
    target.textViewBalance = Utils.findRequiredViewAsType(source, R.id.home_textview_balance, "field 'textViewBalance'", TextView.class);
    // Plain findRequiredView performs no class check, so any view type under this id binds to
    // gaugeContainer. The same holds for tariffContainer and the two tariff containers below.
    target.gaugeContainer = Utils.findRequiredView(source, R.id.home_gauge_outer_container, "field 'gaugeContainer'");
    // Looked up once as a View so the listener can be attached, then cast to Button for the field.
    // A non-Button under this id throws before any listener is set.
    view = Utils.findRequiredView(source, R.id.button_home_topup, "field 'buttonTopup' and method 'onTopupClicked'");
    target.buttonTopup = Utils.castView(view, R.id.button_home_topup, "field 'buttonTopup'", Button.class);
    viewTopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopupClicked();
      }
    });
    target.tariffContainer = Utils.findRequiredView(source, R.id.home_tariff_container, "field 'tariffContainer'");
    target.tariffHeader = Utils.findRequiredViewAsType(source, R.id.home_textview_tariff_header, "field 'tariffHeader'", TextView.class);
    target.activeTariffTitle = Utils.findRequiredViewAsType(source, R.id.home_tariff_active_tariff_title, "field 'activeTariffTitle'", TextView.class);
    target.tariffFeatureContainer = Utils.findRequiredViewAsType(source, R.id.home_active_tariff_feature_container, "field 'tariffFeatureContainer'", LinearLayout.class);
    target.activeTariffPrice = Utils.findRequiredViewAsType(source, R.id.home_tariff_price, "field 'activeTariffPrice'", TextView.class);
    target.activeTariffPricePeriod = Utils.findRequiredViewAsType(source, R.id.home_tariff_price_period, "field 'activeTariffPricePeriod'", TextView.class);
    // The pending container is stored uncast and also serves as a click source. Its field and
    // viewPendingTariff refer to the same view object.
    view = Utils.findRequiredView(source, R.id.home_tariff_pending_tariff_container, "field 'pendingTariffContainer' and method 'onTariffContainerClicked'");
    target.pendingTariffContainer = view;
    viewPendingTariff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed on, so onTariffContainerClicked can tell whether the pending
        // or the active container was tapped, since both route here.
        target.onTariffContainerClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tariff_active_tariff_container, "field 'activeTariffContainer' and method 'onTariffContainerClicked'");
    target.activeTariffContainer = view;
    viewActiveTariff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTariffContainerClicked(v);
      }
    });
    target.pendingTariffTitle = Utils.findRequiredViewAsType(source, R.id.home_tariff_pending_tariff_title, "field 'pendingTariffTitle'", TextView.class);
    // This view is used only for its tap, so it gets no fragment field and is tracked through
    // viewInclusiveUnitsLeft alone.
    view = Utils.findRequiredView(source, R.id.home_textview_inclusive_units_left, "method 'onInclusiveUnitsLeftInfoClick'");
    viewInclusiveUnitsLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInclusiveUnitsLeftInfoClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Reading target into a local first, then nulling the field, makes a second unbind throw
    // before any of the already cleared view fields are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-one fragment fields set in the constructor are nulled, which includes buttonTopup
    // and both tariff containers, even though those are also listener targets.
    target.gaugeData = null;
    target.gaugeSmsMin = null;
    target.errorView = null;
    target.textViewUserData = null;
    target.textViewBookingTimeLeft = null;
    target.dataDetailsContainer = null;
    target.inclusiveUnitsDetailsContainer = null;
    target.swipeRefreshLayout = null;
    target.scrollView = null;
    target.textViewBalance = null;
    target.gaugeContainer = null;
    target.buttonTopup = null;
    target.tariffContainer = null;
    target.tariffHeader = null;
    target.activeTariffTitle = null;
    target.tariffFeatureContainer = null;
    target.activeTariffPrice = null;
    target.activeTariffPricePeriod = null;
    target.pendingTariffContainer = null;
    target.activeTariffContainer = null;
    target.pendingTariffTitle = null;

    // Listeners are detached before the references are dropped. Each anonymous listener captures
    // the fragment, so a view left holding one would keep the fragment reachable.
    viewTopup.setOnClickListener(null);
    viewTopup = null;
    viewPendingTariff.setOnClickListener(null);
    viewPendingTariff = null;
    viewActiveTariff.setOnClickListener(null);
    viewActiveTariff = null;
    viewInclusiveUnitsLeft.setOnClickListener(null);
    viewInclusiveUnitsLeft = null;
  }
}
