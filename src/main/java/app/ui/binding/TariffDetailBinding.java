/*
 * Wraps the fragment_tariff_detail screen, rooted in a CoordinatorLayout. It exposes the toolbar
 * and app bar, the title, subtitle, feature, price, information and terms sections, the buy and
 * disable buttons, the document save area, the error view and three included dividers. inflate
 * builds the tree from the layout resource and hands it to bind. bind looks up each required child
 * in a fixed order, wraps included layouts in their own binding classes as it goes, and throws a
 * NullPointerException naming the first id it cannot find. The private constructor runs only after
 * every lookup has succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;
import com.lordalin.de.fonic.ui.syvevia.HeaderImageView;

import de.fonic.lidl.R;

public final class TariffDetailBinding {
  /**
   * The CoordinatorLayout root returned by getRoot; it is the object passed to bind, cast rather
   * than looked up.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton buttonBuy;

  @NonNull
  public final MaterialButton buttonDisableTariffOption;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final AppBarLayout defaultAppbar;

  /**
   * Holds a binding object for an included layout, not a View, so the divider's views are reached
   * through it.
   */
  @NonNull
  public final IncludeViewBinding dividerImportantDetails;

  @NonNull
  public final IncludeViewBinding dividerTariffInformation;

  @NonNull
  public final GenericEmptyScreenErrorView errorTariff;

  @NonNull
  public final HeaderImageView headerImage;

  @NonNull
  public final LinearLayout llAgb;

  @NonNull
  public final LinearLayout llAgbContainer;

  @NonNull
  public final LinearLayout llCancellationPolicy;

  @NonNull
  public final LinearLayout llFeatureContainer;

  @NonNull
  public final LinearLayout llImportantDetails;

  @NonNull
  public final LinearLayout llPerformanceDetails;

  @NonNull
  public final LinearLayout llPrices;

  @NonNull
  public final LinearLayout llPricesRoaming;

  @NonNull
  public final LinearLayout llTariffInformation;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final AppCompatCheckBox switchAgb;

  @NonNull
  public final AppCompatTextView textActivation;

  @NonNull
  public final AppCompatTextView textAgbInfo;

  @NonNull
  public final AppCompatTextView textSmsinfo;

  @NonNull
  public final AppCompatTextView textSubtitle;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * This field and the four after it come after toolbar in the declarations, the assignments, the
   * constructor's parameters and the lookups in bind, so keep new entries consistent across all
   * four places.
   */
  @NonNull
  public final MaterialButton buttonDocumentSave;

  @NonNull
  public final IncludeViewBinding dividerDocumentDownload;

  @NonNull
  public final AppCompatImageView imgFonicSim;

  @NonNull
  public final AppCompatTextView textDocumentInfo;

  @NonNull
  public final AppCompatTextView textDocumentSaved;

  /**
   * Takes every looked-up view by position; many parameters share LinearLayout or
   * AppCompatTextView, so an argument in the wrong slot compiles and silently binds the wrong
   * view. Keep this list, the call in bind and the lookup order in step when adding a view.
   */
  private TariffDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton buttonBuy, @NonNull MaterialButton buttonDisableTariffOption,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull AppBarLayout defaultAppbar,
      @NonNull IncludeViewBinding dividerImportantDetails,
      @NonNull IncludeViewBinding dividerTariffInformation,
      @NonNull GenericEmptyScreenErrorView errorTariff, @NonNull HeaderImageView headerImage,
      @NonNull AppCompatImageView imgDrawable, @NonNull LinearLayout llAgb,
      @NonNull LinearLayout llAgbContainer, @NonNull LinearLayout llCancellationPolicy,
      @NonNull LinearLayout llFeatureContainer, @NonNull LinearLayout llImportantDetails,
      @NonNull LinearLayout llLinkContainer, @NonNull LinearLayout llPerformanceDetails,
      @NonNull LinearLayout llPrices, @NonNull LinearLayout llPricesRoaming,
      @NonNull LinearLayout llTariffInformation,
      @NonNull LoadingIndicatorBinding loadingIndicatorTariffDetail,
      @NonNull NestedScrollView scrollview, @NonNull AppCompatCheckBox switchAgb,
      @NonNull AppCompatTextView textActivation, @NonNull AppCompatTextView textAgbInfo,
      @NonNull AppCompatTextView textPriceInfo, @NonNull AppCompatTextView textSmsinfo,
      @NonNull AppCompatTextView textSubtitle, @NonNull AppCompatTextView textTitle,
      @NonNull Toolbar toolbar, @NonNull MaterialButton buttonDocumentSave,
      @NonNull IncludeViewBinding dividerDocumentDownload, @NonNull AppCompatImageView imgFonicSim,
      @NonNull AppCompatTextView textDocumentInfo, @NonNull AppCompatTextView textDocumentSaved) {
    this.rootView = rootView;
    this.buttonBuy = buttonBuy;
    this.buttonDisableTariffOption = buttonDisableTariffOption;
    this.collapsingToolbar = collapsingToolbar;
    this.defaultAppbar = defaultAppbar;
    this.dividerImportantDetails = dividerImportantDetails;
    this.dividerTariffInformation = dividerTariffInformation;
    this.errorTariff = errorTariff;
    this.headerImage = headerImage;
    this.llAgb = llAgb;
    this.llAgbContainer = llAgbContainer;
    this.llCancellationPolicy = llCancellationPolicy;
    this.llFeatureContainer = llFeatureContainer;
    this.llImportantDetails = llImportantDetails;
    this.llPerformanceDetails = llPerformanceDetails;
    this.llPrices = llPrices;
    this.llPricesRoaming = llPricesRoaming;
    this.llTariffInformation = llTariffInformation;
    this.scrollview = scrollview;
    this.switchAgb = switchAgb;
    this.textActivation = textActivation;
    this.textAgbInfo = textAgbInfo;
    this.textSmsinfo = textSmsinfo;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
    this.buttonDocumentSave = buttonDocumentSave;
    this.dividerDocumentDownload = dividerDocumentDownload;
    this.imgFonicSim = imgFonicSim;
    this.textDocumentInfo = textDocumentInfo;
    this.textDocumentSaved = textDocumentSaved;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TariffDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; addView below attaches
    // the root and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tariff_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child throws while the root may already be in
    // the parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and not a descendant of it, because only views below
   * rootView are searched and the root itself is cast to CoordinatorLayout.
   */
  @NonNull
  public static TariffDetailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order and the first miss stops the walk, so if both button_buy and
      // toolbar were absent, only button_buy would be reported.
      id = R.id.button_buy;
      MaterialButton buttonBuy = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuy == null) {
        break missingId;
      }

      id = R.id.button_disable_tariff_option;
      MaterialButton buttonDisableTariffOption = ViewBindings.findChildViewById(rootView, id);
      if (buttonDisableTariffOption == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.default_appbar;
      AppBarLayout defaultAppbar = ViewBindings.findChildViewById(rootView, id);
      if (defaultAppbar == null) {
        break missingId;
      }

      id = R.id.divider_important_details;
      // Included layouts are first found as plain Views and then wrapped, so a missing include is
      // reported by its include id; any exception from IncludeViewBinding.bind passes straight out
      // of this method.
      View dividerImportantDetails = ViewBindings.findChildViewById(rootView, id);
      if (dividerImportantDetails == null) {
        break missingId;
      }
      IncludeViewBinding binding_dividerImportantDetails = IncludeViewBinding.bind(dividerImportantDetails);

      id = R.id.divider_tariff_information;
      View dividerTariffInformation = ViewBindings.findChildViewById(rootView, id);
      if (dividerTariffInformation == null) {
        break missingId;
      }
      IncludeViewBinding binding_dividerTariffInformation = IncludeViewBinding.bind(dividerTariffInformation);

      id = R.id.error_tariff;
      // findChildViewById returns whatever type the assignment asks for, so a view with this id
      // but of another class fails with ClassCastException rather than the missing-id message; the
      // same holds for every typed lookup here.
      GenericEmptyScreenErrorView errorTariff = ViewBindings.findChildViewById(rootView, id);
      if (errorTariff == null) {
        break missingId;
      }

      id = R.id.header_image;
      HeaderImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.img_drawable;
      AppCompatImageView imgDrawable = ViewBindings.findChildViewById(rootView, id);
      if (imgDrawable == null) {
        break missingId;
      }

      id = R.id.ll_agb;
      LinearLayout llAgb = ViewBindings.findChildViewById(rootView, id);
      if (llAgb == null) {
        break missingId;
      }

      id = R.id.ll_agb_container;
      LinearLayout llAgbContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAgbContainer == null) {
        break missingId;
      }

      id = R.id.ll_cancellation_policy;
      LinearLayout llCancellationPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llCancellationPolicy == null) {
        break missingId;
      }

      id = R.id.ll_feature_container;
      LinearLayout llFeatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFeatureContainer == null) {
        break missingId;
      }

      id = R.id.ll_important_details;
      LinearLayout llImportantDetails = ViewBindings.findChildViewById(rootView, id);
      if (llImportantDetails == null) {
        break missingId;
      }

      id = R.id.ll_link_container;
      LinearLayout llLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (llLinkContainer == null) {
        break missingId;
      }

      id = R.id.ll_performance_details;
      LinearLayout llPerformanceDetails = ViewBindings.findChildViewById(rootView, id);
      if (llPerformanceDetails == null) {
        break missingId;
      }

      id = R.id.ll_prices;
      LinearLayout llPrices = ViewBindings.findChildViewById(rootView, id);
      if (llPrices == null) {
        break missingId;
      }

      id = R.id.ll_prices_roaming;
      LinearLayout llPricesRoaming = ViewBindings.findChildViewById(rootView, id);
      if (llPricesRoaming == null) {
        break missingId;
      }

      id = R.id.ll_tariff_information;
      LinearLayout llTariffInformation = ViewBindings.findChildViewById(rootView, id);
      if (llTariffInformation == null) {
        break missingId;
      }

      id = R.id.loading_indicator_tariff_detail;
      // The loading indicator is also an included layout, wrapped by LoadingIndicatorBinding, and
      // is required like the dividers.
      View loadingIndicatorTariffDetail = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicatorTariffDetail == null) {
        break missingId;
      }
      LoadingIndicatorBinding binding_loadingIndicatorTariffDetail = LoadingIndicatorBinding.bind(loadingIndicatorTariffDetail);

      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.switch_agb;
      AppCompatCheckBox switchAgb = ViewBindings.findChildViewById(rootView, id);
      if (switchAgb == null) {
        break missingId;
      }

      id = R.id.text_activation;
      AppCompatTextView textActivation = ViewBindings.findChildViewById(rootView, id);
      if (textActivation == null) {
        break missingId;
      }

      id = R.id.text_agb_info;
      AppCompatTextView textAgbInfo = ViewBindings.findChildViewById(rootView, id);
      if (textAgbInfo == null) {
        break missingId;
      }

      id = R.id.text_price_info;
      AppCompatTextView textPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPriceInfo == null) {
        break missingId;
      }

      id = R.id.text_smsinfo;
      AppCompatTextView textSmsinfo = ViewBindings.findChildViewById(rootView, id);
      if (textSmsinfo == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      AppCompatTextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // findChildViewById searches each child's whole subtree, so views nested inside the app bar
      // or collapsing toolbar are still found from the root.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The last five lookups cover the document save area and run after toolbar, so a missing
      // document view is reported only when every earlier view is present.
      id = R.id.button_document_save;
      MaterialButton buttonDocumentSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonDocumentSave == null) {
        break missingId;
      }

      id = R.id.divider_document_download;
      // The divider's View gets its own local name because dividerDocumentDownload is the name
      // used for the wrapping binding in the next step.
      View dividerDocumentDownloadView = ViewBindings.findChildViewById(rootView, id);
      if (dividerDocumentDownloadView == null) {
        break missingId;
      }
      IncludeViewBinding dividerDocumentDownload = IncludeViewBinding.bind(dividerDocumentDownloadView);

      id = R.id.img_fonic_sim;
      AppCompatImageView imgFonicSim = ViewBindings.findChildViewById(rootView, id);
      if (imgFonicSim == null) {
        break missingId;
      }

      id = R.id.text_document_info;
      AppCompatTextView textDocumentInfo = ViewBindings.findChildViewById(rootView, id);
      if (textDocumentInfo == null) {
        break missingId;
      }

      id = R.id.text_document_saved;
      AppCompatTextView textDocumentSaved = ViewBindings.findChildViewById(rootView, id);
      if (textDocumentSaved == null) {
        break missingId;
      }

      // The root is cast only after every lookup, so a missing child is reported before a root of
      // another type could raise ClassCastException; the arguments follow the constructor's order
      // exactly.
      return new TariffDetailBinding((CoordinatorLayout) rootView, buttonBuy,
          buttonDisableTariffOption, collapsingToolbar, defaultAppbar,
          binding_dividerImportantDetails, binding_dividerTariffInformation, errorTariff, headerImage,
          imgDrawable, llAgb, llAgbContainer, llCancellationPolicy, llFeatureContainer,
          llImportantDetails, llLinkContainer, llPerformanceDetails, llPrices, llPricesRoaming,
          llTariffInformation, binding_loadingIndicatorTariffDetail, scrollview, switchAgb,
          textActivation, textAgbInfo, textPriceInfo, textSmsinfo, textSubtitle, textTitle,
          toolbar, buttonDocumentSave, dividerDocumentDownload, imgFonicSim, textDocumentInfo,
          textDocumentSaved);
    }
    // For example, with text_smsinfo absent, id still holds R.id.text_smsinfo, and the message
    // ends with :id/text_smsinfo after the package name, in getResourceName's package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
