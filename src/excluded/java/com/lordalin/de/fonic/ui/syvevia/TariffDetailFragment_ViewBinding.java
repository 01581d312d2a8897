/*
 * Connects TariffDetailFragment to its layout. The constructor looks up each required view under
 * the root view, stores typed references in the fragment's fields, and attaches listeners. Those
 * listeners pass button and link clicks, and toggles of the terms switch, to the fragment's
 * handler methods. Every view that gets a listener is also kept in a field of this object, so
 * unbind can remove the listener after the fragment's own fields are nulled. unbind clears the
 * fragment fields, detaches all eight listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package com.lordalin.de.fonic.ui.syvevia;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;

public class TariffDetailFragment_ViewBinding implements Unbinder {

    // region Private Properties

    private TariffDetailFragment fragment;

    /**
     * These four views are both fragment fields and click targets; they are kept here as well
     * because unbind nulls the fragment fields before it removes the listeners.
     */
    private View buttonBuyClickTarget;
    private View buttonDisableTariffOptionClickTarget;
    private View linkImportantDetailsClickTarget;
    private View linkTariffInformationClickTarget;

    /**
     * These four views have only a listener and no fragment field, so this object holds the only
     * reference that unbind needs to detach them. The switch is stored as a plain View and cast to
     * CompoundButton wherever its listener is set or cleared.
     */
    private View agbSwitch;
    private View agbLink;
    private View performanceDescriptionLink;
    private View cancellationPolicyLink;


    // endregion

    // region Constructors
    public TariffDetailFragment_ViewBinding(final TariffDetailFragment fragment, View view) {
        // The fragment parameter is final so the anonymous listeners below can capture it. Each
        // handler call goes to that captured reference, not through this.fragment.
        this.fragment = fragment;
        fragment.rootLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_root_layout, "field 'rootLayout'", CoordinatorLayout.class);
        fragment.errorView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_error_view, "field 'errorView'", GenericEmptyScreenErrorView.class);
        fragment.scrollView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_scrollview, "field 'scrollView'", NestedScrollView.class);

        fragment.textViewTitle = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_textview_title, "field 'textViewTitle'", TextView.class);
        fragment.textViewSubtitle = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_textview_subtitle, "field 'textViewSubtitle'", TextView.class);
        fragment.featureContainer = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_feature_container, "field 'featureContainer'", LinearLayout.class);

        // One lookup serves both the field and the click listener. The description names both, so
        // the missing-view error tells which binding failed, and castView then checks that the
        // same view is a Button.
        View view1 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_detail_button_buy, "field 'buttonBuy' and method 'onButtonBuyClicked'");
        fragment.buttonBuy = butterknife.internal.Utils.castView(view1, R.id.tariff_detail_button_buy, "field 'buttonBuy'", Button.class);
        this.buttonBuyClickTarget = view1;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so a fast double tap does not call onButtonBuyClicked twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onButtonBuyClicked();
            }
        });

        // This button is bound the same way as the buy button: one lookup, a Button cast for the
        // field, and a debounced click listener that calls onButtonDisableTariffOptionClicked.
        View view2 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_detail_button_disable_tariff_option, "field 'buttonDisableTariffOption' and method 'onButtonDisableTariffOptionClicked'");
        fragment.buttonDisableTariffOption = butterknife.internal.Utils.castView(view2, R.id.tariff_detail_button_disable_tariff_option, "field 'buttonDisableTariffOption'", Button.class);
        this.buttonDisableTariffOptionClickTarget = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onButtonDisableTariffOptionClicked();
            }
        });

        View view3 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_detail_ll_important_details, "field 'linkImportantDetails' and method 'onImportantDetailsClicked'");
        // The field takes the plain View with no cast, so any view type with this id is accepted.
        fragment.linkImportantDetails = view3;
        this.linkImportantDetailsClickTarget = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onImportantDetailsClicked();
            }
        });

        // Same pattern as the important-details link: a plain View field plus a debounced click
        // that calls onTariffInformationClicked.
        View view4 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_detail_ll_tariffinformation, "field 'linkTariffInformation' and method 'onTariffInformationClicked'");
        fragment.linkTariffInformation = view4;
        this.linkTariffInformationClickTarget = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onTariffInformationClicked();
            }
        });

        fragment.toolbar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_toolbar, "field 'toolbar'", Toolbar.class);
        fragment.collapsingToolbarLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        fragment.appBarLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        // The recommended header is only looked up and assigned; no listener is attached, so
        // unbind only nulls it.
        fragment.textviewRecommendedHeader = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_recommended_header, "field 'textviewRecommendedHeader'", TextView.class);

        fragment.priceContainer = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_toolbar_price_container, "field 'priceContainer'", LinearLayout.class);
        fragment.textviewPricePeriod = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_textview_price_period, "field 'textviewPricePeriod'", TextView.class);
        fragment.textviewPrice = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_textview_price, "field 'textviewPrice'", TextView.class);

        // The terms text is a display field only; clicks on the terms are bound separately through
        // the tariff_detail_ll_agb container below.
        fragment.textviewAgb = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tariff_detail_agb_textview, "field 'textviewAgb'", TextView.class);

        // The description names only the method, because the switch has no fragment field. If the
        // view is missing, the constructor fails here after all earlier fields and listeners are
        // already set.
        View view5 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_details_switch_agb, "method 'onAgbSwitchCheckedChange'");
        this.agbSwitch = view5;
        ((CompoundButton) view5).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // Only the new checked state is passed on and the CompoundButton argument is
                // dropped. Unlike the click bindings, toggles are not debounced, so each change
                // reaches onAgbSwitchCheckedChange.
                fragment.onAgbSwitchCheckedChange(p1);
            }
        });

        // The three remaining links bind only a debounced click handler to a container view; the
        // fragment gets no reference to them.
        View view6 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_detail_ll_agb, "method 'onAgbClicked'");
        this.agbLink = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onAgbClicked();
            }
        });

        View view7 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_detail_ll_performance_description, "method 'onPerformanceDescriptionClicked'");
        this.performanceDescriptionLink = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onPerformanceDescriptionClicked();
            }
        });

        View view8 = butterknife.internal.Utils.findRequiredView(view, R.id.tariff_detail_ll_cancellation_policy, "method 'onCancellationPolicyClicked'");
        this.cancellationPolicyLink = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onCancellationPolicyClicked();
            }
        });
    }

    // endregion

    // region Unbinder Methods

    @Override
    public void unbind() {
        TariffDetailFragment fragment = this.fragment;
        // A null fragment means unbind has already run. Without this check, a second call would
        // fail later with a NullPointerException on the cleared click-target fields.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The fragment reference is cleared first, so any later unbind call hits the check above
        // even if a later step in this method throws.
        this.fragment = null;
        // Nulling each view field drops the fragment's references to views of the destroyed
        // layout; any fragment code that reads these fields after unbind will see null.
        fragment.rootLayout = null;
        fragment.errorView = null;
        fragment.scrollView = null;

        fragment.textViewTitle = null;
        fragment.textViewSubtitle = null;
        fragment.featureContainer = null;

        fragment.buttonBuy = null;
        fragment.buttonDisableTariffOption= null;
        fragment.linkImportantDetails = null;
        fragment.linkTariffInformation = null;

        fragment.toolbar = null;
        fragment.collapsingToolbarLayout = null;
        fragment.appBarLayout= null;
        fragment.textviewRecommendedHeader = null;

        fragment.priceContainer = null;
        fragment.textviewPricePeriod = null;
        fragment.textviewPrice = null;

        fragment.textviewAgb = null;
        // Every anonymous listener holds the fragment, so removing it from each view before
        // dropping the view reference cuts the link from the view back to the fragment.
        buttonBuyClickTarget.setOnClickListener(null);
        buttonBuyClickTarget = null;
        buttonDisableTariffOptionClickTarget.setOnClickListener(null);
        buttonDisableTariffOptionClickTarget = null;
        linkImportantDetailsClickTarget.setOnClickListener(null);
        linkImportantDetailsClickTarget = null;
        linkTariffInformationClickTarget.setOnClickListener(null);
        linkTariffInformationClickTarget = null;

        ((CompoundButton) this.agbSwitch).setOnCheckedChangeListener(null);
        this.agbSwitch = null;

        // These link views are reached only through this object's fields, so this is the only
        // place where their click listeners get removed.
        this.agbLink.setOnClickListener(null);
        this.agbLink = null;

        this.performanceDescriptionLink.setOnClickListener(null);
        this.performanceDescriptionLink = null;

        // After this line, every listener set in the constructor has been detached: five debounced
        // clicks set, plus the two above and this one.
        this.cancellationPolicyLink.setOnClickListener(null);
        this.cancellationPolicyLink = null;
    }
    // endregion
}
