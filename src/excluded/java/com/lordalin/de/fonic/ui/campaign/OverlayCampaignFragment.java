/*
 * Shows one Campaign as an overlay: its image, title and text, plus one button per CampaignAction
 * built at runtime into llActions. Every action button and the close button hand the campaign id
 * and an action to the presenter. The presenter answers through the CampaignOverlayView callbacks
 * here. Each callback first hides the loading indicator that onActionClicked showed, then forwards
 * to the listener, shows a dialog or shows an error message. Views are bound in onCreateView and
 * filled in populateViews, and the presenter is detached in onDestroy.
 */
package com.lordalin.de.fonic.ui.campaign;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.c.b.p;
import com.a.a.c.c.i;
import com.a.a.c.c.j;
import com.lordalin.de.fonic.FeatureToggles;
import com.lordalin.de.fonic.base.BaseFragment;
import com.lordalin.de.fonic.data.campaign.api.Campaign;
import com.lordalin.de.fonic.data.campaign.api.CampaignAction;
import com.lordalin.de.fonic.data.error.ErrorHelper;
import com.lordalin.de.fonic.ui.ImageLoader;
import com.lordalin.de.fonic.ui.util.AlertDialogs;
import com.lordalin.de.fonic.ui.util.StringUtils;
import com.lordalin.de.fonic.ui.error.ErrorCallback;
import com.lordalin.de.fonic.ui.error.ErrorInfo;
import com.lordalin.de.fonic.ui.syvevia.SyveViaParams;

import de.fonic.lidl.R;

public class OverlayCampaignFragment extends BaseFragment implements CampaignOverlayView {

    /**
     * These fields are set by OverlayCampaignFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView and are nulled again on unbind, so they are only valid between those two
     * points.
     */
    @BindView
    ImageButton closeButton;
    @BindView
    ImageView imageViewImage;
    @BindView
    TextView textViewText;
    @BindView
    TextView textViewTitle;
    @BindView
    LinearLayout llActions;
    /**
     * The presenter is not assigned in this class, yet handleAction and detachView are called on
     * it, so it must be set before the first click and before onDestroy.
     */
    CampaignOverlayPresenter presenter;
    private Campaign campaign;

    private static final String ARG_CAMPAIGN = "ARG_CAMPAIGN";

    /**
     * campaign is kept in a field and in the arguments bundle, from which onCreate sets it again
     * when the system recreates the fragment. onCreateView, onResume and the click handlers all
     * dereference it, so the fragment must be built through this method.
     */
    public static OverlayCampaignFragment newInstance(Campaign campaign) {
        OverlayCampaignFragment fragment = new OverlayCampaignFragment();
        fragment.campaign = campaign;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_CAMPAIGN, campaign);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, campaign keeps whatever the field already holds; on a fresh instance
        // made by the system that is null.
        if (getArguments() != null) {
            campaign = (Campaign) getArguments().getSerializable(ARG_CAMPAIGN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_overlay, container, false);
        // Binding must happen before populateViews, which reads closeButton, both text views,
        // imageViewImage and llActions; the returned unbinder is stored for releasing the bindings
        // later.
        unbinder = ButterKnife.bind(this, view);
        populateViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under the campaign's id every time the fragment resumes, so
        // returning to the overlay is recorded again.
        tracker.setCurrentScreenCampaign(getActivity(), campaign.getId());
    }

    private void loadImage() {
        // Without the toggle, the image is requested with this plain URL object and no extra
        // headers.
        com.a.a.c.c.g glideUrlWithoutHeaders = new com.a.a.c.c.g(campaign.getImageUrl());
        com.a.a.c.c.g glideUrlWithHeaders = glideUrlWithoutHeaders;
        // Images are requested with a basic auth header when the toggle is set
        if(FeatureToggles.isImageAuthEnabled()) {
            // The header value is "Basic " followed by the Base64 of the fixed user:password
            // string, encoded with NO_WRAP so no line break ends up inside the header value; it is
            // rebuilt each time the callback's a() is called.
            glideUrlWithHeaders = new com.a.a.c.c.g(campaign.getImageUrl(), new j.a_2().a("Authorization", new i() {
                @Override
                public String a() {
                    return "Basic " + new String(Base64.encode(("IMAGE_AUTH_USER:IMAGE_AUTH_PASSWORD").getBytes(), Base64.NO_WRAP));
                }
            }).a());
        }
        ImageLoader.with(OverlayCampaignFragment.this)
                .b(glideUrlWithHeaders)
                .c()
                .a(com.a.a.c.b.i.a)
                .b(new com.a.a.g.d_2<Drawable>() {
                    @Override
                    public boolean a(p glideException, Object model, com.a.a.g.a.h<Drawable> target, boolean isFirstResource) {
                        imageViewImage.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, com.a.a.g.a.h<Drawable> target, com.a.a.c.a_2 dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).a(imageViewImage);
    }

    private void populateViews() {
        //Tints the close button
        Drawable unwrappedDrawable = DrawableCompat.g(closeButton.getBackground());
        DrawableCompat.a(unwrappedDrawable, ContextCompat.c(getContext(), R.color.default_text_color_85));
        Drawable wrappedDrawable = DrawableCompat.h(unwrappedDrawable);
        closeButton.setBackground(wrappedDrawable);

        // The image is requested only for a non-empty URL; otherwise the image view keeps the
        // visibility from the layout. getImageUrl() is dereferenced here, so it must not be null.
        if (!campaign.getImageUrl().isEmpty()) {
            loadImage();
        }

        // Hidden views still receive setText below, which has no visible effect while they are
        // GONE.
        if (StringUtils.isNullOrEmpty(campaign.getTitle())) {
            textViewTitle.setVisibility(View.GONE);
        }
        if (StringUtils.isNullOrEmpty(campaign.getText())) {
            textViewText.setVisibility(View.GONE);
        }

        textViewTitle.setText(campaign.getTitle());
        textViewText.setText(campaign.getText());

        // Buttons are appended in the order getActions() returns them; an empty list leaves
        // llActions without buttons, and the close button remains the way out.
        for (CampaignAction action : campaign.getActions()) {
            llActions.addView(createActionButton(action));
        }
    }

    private Button createBorderlessButton(CampaignAction action) {
        Button button;
        // The four-argument Button constructor, which takes the style as defStyleRes, exists only
        // from Lollipop on; older versions get the style id as the third, defStyleAttr argument
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button = new Button(getContext(), null, 0,
                    R.style.CampaignBorderLessActionButton);
        } else {
            button = new Button(getContext(), null,
                    R.style.CampaignBorderLessActionButton);
        }
        //Height is fix but width is flexible
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.ctr_button_height));
        // Only the borderless cancel button gets this top margin, which spaces it from the
        // preceding view in llActions.
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.campaign_button_margin_top), 0, 0);
        button.setLayoutParams(layoutParams);
        button.setText(action.getLabel());
        button.setAllCaps(true);
        // The action is stored as the button's tag so the shared onActionClicked can recover which
        // action was pressed without a field per button.
        button.setTag(action);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked(v);
            }
        });
        return button;
    }

    private Button createActionButton(CampaignAction action) {
        // Cancel actions get the borderless style with top margin and an all-caps label; every
        // other action gets CampaignCTAButton, no margin and the label's own casing.
        if(action.isCancelAction()) {
            return createBorderlessButton(action);
        } else {
            Button button;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button = new Button(getContext(), null, 0,
                        R.style.CampaignCTAButton);
            } else {
                button = new Button(getContext(), null,
                        R.style.CampaignCTAButton);
            }

            //Height is fix but width is flexible
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) getResources().getDimension(R.dimen.ctr_button_height));

            button.setLayoutParams(layoutParams);
            button.setText(action.getLabel());
            button.setTag(action);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClicked(v);
                }
            });
            return button;
        }
    }

    private void onActionClicked(View v) {
        // Each presenter callback below (onClose, showMessage, showSyveVia,
        // showTariffBookedDialog, showError) hides this indicator again. The tag cast expects a
        // view built by createActionButton.
        showLoading();
        CampaignAction action = (CampaignAction) v.getTag();
        presenter.handleAction(campaign.getId(), action);
    }

    @OnClick
    void onCloseButtonClick() {
        // The close button takes the same handleAction path with a dummy cancel action but, unlike
        // the action buttons, shows no loading indicator first.
        presenter.handleAction(campaign.getId(), CampaignAction.getDummyCancelAction());
    }

    @Override
    public void onClose() {
        hideLoading();
        // With no listener attached, the call only hides the loading indicator.
        if (listener != null) {
            listener.onCampaignClosed();
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        if (listener != null) {
            listener.showMessage(message);
        }
    }

    @Override
    public void showSyveVia(String tariffId, boolean navigateToBooking) {
        // Loading is hidden before the null check, so a missing listener still clears the
        // indicator; the params then add this campaign's id to the tariff id and booking flag.
        hideLoading();
        if (listener == null) {
            return;
        }
        SyveViaParams params =
                new SyveViaParams(tariffId, navigateToBooking, campaign.getId());
        listener.showSyveVia(params);
    }

    @Override
    public void showTariffBookedDialog() {
        hideLoading();
        // Pressing OK runs onClose, so the overlay closes only after the user acknowledges the
        // booking.
        AlertDialogs.showAlert(getContext(), false,
                getString(R.string.dialog_title_tariff_booked),
                getString(R.string.tariff_detail_tariff_booked),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClose();
                    }
                });
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        hideLoading();
        // ErrorHelper turns the error kind into a message shown by this fragment itself rather
        // than passed to the listener.
        showErrorMessage(ErrorHelper.getErrorMessageForKind(getContext(), errorInfo));
    }

    @Override
    public void onDestroy() {
        // The presenter is detached from this view before the fragment's own teardown runs.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onErrorIgnored(ErrorCallback errorCallback) {

    }
}
