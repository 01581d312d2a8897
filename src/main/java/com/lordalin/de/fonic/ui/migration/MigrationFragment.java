/*
 * Shows migration content from SunsetUseCase as an overlay: an image, a headline, a phone number,
 * an HTML body and four buttons. onCreateView inflates the binding. onViewCreated then loads the
 * content into the model field and fills the views, and the host activity goes back if no content
 * comes or anything fails. Dependencies come from Koin lazily on first use. Button taps open URLs
 * through the link listener, start LinkOpenerActivity for the postbox, or open MultiUserFragment
 * as a dialog.
 */
package com.lordalin.de.fonic.ui.migration;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lordalin.de.fonic.ExtensionsKt;
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder;
import com.lordalin.de.fonic.data.sunset.Button;
import com.lordalin.de.fonic.data.sunset.MigrationBrandContent;
import com.lordalin.de.fonic.data.sunset.SunsetUseCase;
import com.lordalin.de.fonic.data.user.UserSessionManager;
import com.lordalin.de.fonic.databinding.FragmentMigrationOverlayBinding;
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment;
import com.lordalin.de.fonic.ui.base.BaseFragment;
import com.lordalin.de.fonic.ui.linkopener.LinkOpenerActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.java.KoinJavaComponent;

public final class MigrationFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Each of the three Koin lookups runs once, on the first getter call, under a lock, and later
     * calls return the same instance.
     */
    private final Lazy userSessionManagerDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(UserSessionManager.class), null, null));

    /**
     * Set in onCreateView. getBinding throws a NullPointerException while it is null, so views can
     * be touched only after the view has been created.
     */
    private FragmentMigrationOverlayBinding _binding;
    private final Lazy sunsetUseCaseDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(SunsetUseCase.class), null, null));
    private final Lazy authTokenHolderDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AuthTokenHolder.class), null, null));
    /**
     * Assigned only by getModelOrDie, before showData runs. Every read in showData checks it and
     * throws UninitializedPropertyAccessException if it is unset.
     */
    private MigrationBrandContent model;

    private final FragmentMigrationOverlayBinding getBinding() {
        FragmentMigrationOverlayBinding fragmentMigrationOverlayBinding = this._binding;
        Intrinsics.checkNotNull(fragmentMigrationOverlayBinding);
        return fragmentMigrationOverlayBinding;
    }

    private final SunsetUseCase getSunsetUseCase() {
        return (SunsetUseCase) this.sunsetUseCaseDelegate.getValue();
    }

    private final AuthTokenHolder getAuthTokenHolder() {
        return (AuthTokenHolder) this.authTokenHolderDelegate.getValue();
    }

    private final UserSessionManager getUserSessionManager() {
        return (UserSessionManager) this.userSessionManagerDelegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Attach is false because the fragment manager adds the returned root to the container
        // itself.
        this._binding = FragmentMigrationOverlayBinding.inflate(inflater, parent, false);
        CoordinatorLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Content is loaded here rather than in onCreateView, so the binding already exists when
        // showData writes to it.
        getModelOrDie();
    }

    // Leaves the screen when no migration content is available
    private final void getModelOrDie() {
        // The try also covers showData, so an exception while filling the views leads to the same
        // back navigation as a failed or empty lookup.
        try {
            MigrationBrandContent migrationCommunication = getSunsetUseCase().getMigrationCommunication();
            if (migrationCommunication == null) {
                // Returning early leaves model unset, so showData never runs with null content.
                requireActivity().onBackPressed();
                return;
            }
            this.model = migrationCommunication;
            showData();
        } catch (Exception ignored) {
            requireActivity().onBackPressed();
        }
    }

    private final void showData() {
        AppCompatImageView imgMigration = getBinding().imgMigration;
        Intrinsics.checkNotNullExpressionValue(imgMigration, "imgMigration");
        MigrationBrandContent migrationBrandContent = this.model;
        if (migrationBrandContent == null) {
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never reached. The same pattern repeats for each read of model below.
            Intrinsics.throwUninitializedPropertyAccessException("model");
            migrationBrandContent = null;
        }
        // If the image cannot be loaded, the callback sets the image view to gone. It fetches the
        // binding again at the time the callback runs.
        ExtensionsKt.loadImageWithFallbackCallback(imgMigration, migrationBrandContent.getImage(), () -> {
            AppCompatImageView imgMigration2 = getBinding().imgMigration;
            Intrinsics.checkNotNullExpressionValue(imgMigration2, "imgMigration");
            ExtensionsKt.gone(imgMigration2);
            return Unit.INSTANCE;
        });
        FragmentMigrationOverlayBinding quackBinding = getBinding();
        MigrationBrandContent migrationBrandContent2 = this.model;
        if (migrationBrandContent2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            migrationBrandContent2 = null;
        }
        // An empty headline hides the title. Otherwise the title is made visible and filled, so
        // both branches set visibility explicitly instead of relying on the layout default.
        if (migrationBrandContent2.getHeadline().length() == 0) {
            AppCompatTextView textMigrationTitle = quackBinding.textMigrationTitle;
            Intrinsics.checkNotNullExpressionValue(textMigrationTitle, "textMigrationTitle");
            ExtensionsKt.gone(textMigrationTitle);
        } else {
            AppCompatTextView textMigrationTitle2 = quackBinding.textMigrationTitle;
            Intrinsics.checkNotNullExpressionValue(textMigrationTitle2, "textMigrationTitle");
            ExtensionsKt.visible(textMigrationTitle2);
            TextView textView = quackBinding.textMigrationTitle;
            MigrationBrandContent migrationBrandContent3 = this.model;
            if (migrationBrandContent3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("model");
                migrationBrandContent3 = null;
            }
            textView.setText(migrationBrandContent3.getHeadline());
        }
        TextView textView2 = getBinding().textMigrationSubtitle;
        String tempMsisdn = getAuthTokenHolder().getTempMsisdn();
        // A temporary MSISDN from the auth holder takes precedence, and the session's current
        // number is used only when it is null. Example: when getTempMsisdn returns null, the
        // subtitle ends with the value of getCurrentMsisdn.
        textView2.setText("Info für Handynummer: " + (tempMsisdn == null ? getUserSessionManager().getCurrentMsisdn() : tempMsisdn));
        MigrationBrandContent migrationBrandContent4 = this.model;
        if (migrationBrandContent4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            migrationBrandContent4 = null;
        }
        // Same empty check as the headline, but a non-empty body goes through getHtmlText before
        // it is set on the view.
        if (migrationBrandContent4.getBody().length() == 0) {
            AppCompatTextView textMigrationBody = quackBinding.textMigrationBody;
            Intrinsics.checkNotNullExpressionValue(textMigrationBody, "textMigrationBody");
            ExtensionsKt.gone(textMigrationBody);
        } else {
            AppCompatTextView textMigrationBody2 = quackBinding.textMigrationBody;
            Intrinsics.checkNotNullExpressionValue(textMigrationBody2, "textMigrationBody");
            ExtensionsKt.visible(textMigrationBody2);
            TextView textView3 = quackBinding.textMigrationBody;
            MigrationBrandContent migrationBrandContent5 = this.model;
            if (migrationBrandContent5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("model");
                migrationBrandContent5 = null;
            }
            textView3.setText(ExtensionsKt.getHtmlText(migrationBrandContent5.getBody()));
        }
        AppCompatButton buttonMigrationPostbox = getBinding().buttonMigrationPostbox;
        // Starts LinkOpenerActivity with one extra, target = target_postbox. This button is wired
        // the same way whatever the model contains.
        buttonMigrationPostbox.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("target", "target_postbox");
            Intent intent = new Intent(requireActivity(), LinkOpenerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // 8 = Paint.UNDERLINE_TEXT_FLAG
        buttonMigrationPostbox.setPaintFlags(buttonMigrationPostbox.getPaintFlags() | 8);
        AppCompatButton buttonMigrationLink = getBinding().buttonMigrationLink;
        MigrationBrandContent migrationBrandContent6 = this.model;
        if (migrationBrandContent6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            migrationBrandContent6 = null;
        }
        buttonMigrationLink.setText(migrationBrandContent6.getPortalLink().getText());
        // The URL is read from model when the button is tapped, while the label is set from it
        // here.
        buttonMigrationLink.setOnClickListener(view -> {
            getLinkInteractionListener().openLink(model.getPortalLink().getUrl(), true);
        });
        // Same underline flag as the postbox button, ORed in so the existing paint flags are kept.
        buttonMigrationLink.setPaintFlags(buttonMigrationLink.getPaintFlags() | 8);
        AppCompatButton buttonMigrationPrimary = getBinding().buttonMigrationPrimary;
        MigrationBrandContent migrationBrandContent7 = this.model;
        if (migrationBrandContent7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            migrationBrandContent7 = null;
        }
        // Only the first entry of the primary list is used. An empty list gives null and hides the
        // button, and any further entries are ignored.
        Button button = (Button) CollectionsKt.firstOrNull(migrationBrandContent7.getPrimaryButton());
        if (button == null) {
            Intrinsics.checkNotNullExpressionValue(buttonMigrationPrimary, "buttonMigrationPrimary");
            ExtensionsKt.gone(buttonMigrationPrimary);
        } else {
            Intrinsics.checkNotNullExpressionValue(buttonMigrationPrimary, "buttonMigrationPrimary");
            ExtensionsKt.visible(buttonMigrationPrimary);
            buttonMigrationPrimary.setText(button.getText());
            // The lambda captures this Button, so the URL opened is the one present when showData
            // ran.
            buttonMigrationPrimary.setOnClickListener(view -> {
                getLinkInteractionListener().openLink(button.getUrl(), true);
            });
        }
        AppCompatButton buttonMigrationSecondary = getBinding().buttonMigrationSecondary;
        MigrationBrandContent migrationBrandContent8 = this.model;
        if (migrationBrandContent8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            migrationBrandContent8 = null;
        }
        Button button2 = (Button) CollectionsKt.firstOrNull(migrationBrandContent8.getSecondaryButton());
        if (button2 == null) {
            Intrinsics.checkNotNullExpressionValue(buttonMigrationSecondary, "buttonMigrationSecondary");
            ExtensionsKt.gone(buttonMigrationSecondary);
        } else if (getActivity() instanceof MigrationActivity) {
            Intrinsics.checkNotNullExpressionValue(buttonMigrationSecondary, "buttonMigrationSecondary");
            ExtensionsKt.gone(buttonMigrationSecondary);
        } else {
            Intrinsics.checkNotNullExpressionValue(buttonMigrationSecondary, "buttonMigrationSecondary");
            ExtensionsKt.visible(buttonMigrationSecondary);
            buttonMigrationSecondary.setText(button2.getText());
            buttonMigrationSecondary.setOnClickListener(view -> {
                // The secondary entry supplies only the label. A tap always opens
                // MultiUserFragment as a dialog through the main activity listener, never the
                // entry's URL.
                getMainActivityInteractionListener().openDialogFragment(MultiUserFragment.Companion.newInstance());
            });
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Creates the fragment without arguments, since all content is fetched when the view is
         * created.
         */
        public final MigrationFragment newInstance() {
            return new MigrationFragment();
        }
    }
}
