/*
 * Binds the confirm-account layout, whose root is a ConstraintLayout, to typed fields for its
 * forgot-password, logout, submit and close buttons, three ClearableEditText inputs, two
 * TextInputLayout fields, a circular profile image, a header text and a nested loading-indicator
 * binding. inflate inflates the layout unattached, adds it to the parent when asked, and then
 * calls bind, so both entry points end in the same checks. bind looks up fourteen children in a
 * fixed order and returns a binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lordalin.de.fonic.ui.helper.ClearableEditText;

import de.fonic.lidl.R;
import de.hdodenhof.circleimageview.CircleImageView;
import androidx.viewbinding.ViewBindings;

public final class ConfirmAccountBinding {
    /**
     * Root ConstraintLayout, the same view passed to bind and returned by getRoot.
     */
    private final ConstraintLayout rootView;

    public final AppCompatButton buttonCaForgotPassword;

    public final AppCompatButton buttonCaLogout;

    public final MaterialButton buttonCaSubmit;

    public final AppCompatImageButton buttonConfirmAccountClose;

    public final ClearableEditText edittextCaMsisdn;

    public final ClearableEditText edittextCaName;

    public final ClearableEditText edittextCaPassword;

    public final CircleImageView imgProfile;

    /**
     * Binding of the included loading indicator, built from the child found under
     * loading_indicator_ca; it is not a view itself.
     */
    public final LoadingIndicatorBinding loadingIndicatorCa;

    public final AppCompatTextView textConfirmAccountHeader;

    public final TextInputLayout tilCaMsisdn;

    public final TextInputLayout tilCaPassword;

    /**
     * Parameter order differs from field order in places, so arguments must be passed positionally
     * exactly as bind does. Swapping same-typed parameters such as msisdnEdit and nameEdit would
     * still compile but would bind the wrong view.
     */
    private ConfirmAccountBinding(final ConstraintLayout rootView,
            final AppCompatButton forgotPasswordButton,
            final AppCompatButton logoutButton,
            final MaterialButton submitButton,
            final AppCompatImageButton closeButton,
            final View divider,
            final ClearableEditText msisdnEdit,
            final ClearableEditText nameEdit,
            final ClearableEditText passwordEdit,
            final CircleImageView profileImage,
            final LoadingIndicatorBinding loadingIndicator,
            final AppCompatTextView headerText,
            final TextInputLayout msisdnLayout,
            final TextInputLayout passwordLayout,
            final TextInputLayout nameLayout) {
        this.rootView = rootView;
        this.buttonCaForgotPassword = forgotPasswordButton;
        this.buttonCaLogout = logoutButton;
        this.buttonCaSubmit = submitButton;
        this.buttonConfirmAccountClose = closeButton;
        this.edittextCaMsisdn = msisdnEdit;
        this.edittextCaName = nameEdit;
        this.edittextCaPassword = passwordEdit;
        this.imgProfile = profileImage;
        this.loadingIndicatorCa = loadingIndicator;
        this.textConfirmAccountHeader = headerText;
        this.tilCaMsisdn = msisdnLayout;
        this.tilCaPassword = passwordLayout;
    }

    /**
     * Returns the root to attach or hand back as the screen's content.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConfirmAccountBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then calling addView keeps root as the layout's own root, which
        // bind casts to ConstraintLayout. Inflating attached would return parent instead.
        View root = inflater.inflate(R.layout.fragment_confirm_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView is a ConstraintLayout. Any other type fails the cast at the return,
     * only after all fourteen lookups pass.
     */
    public static ConfirmAccountBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // id is overwritten before each lookup, so at a break it is exactly the failing id. For
        // example, a missing divider_ca_actions after the four button lookups succeed leaves id on
        // divider_ca_actions.
        missingId: {
            id = R.id.button_ca_forgot_password;
            AppCompatButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }

            id = R.id.button_ca_logout;
            AppCompatButton logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.button_ca_submit;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.button_confirm_account_close;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.divider_ca_actions;
            View dividerCaActions = ViewBindings.findChildViewById(rootView, id);
            if (dividerCaActions == null) {
                break missingId;
            }

            id = R.id.edittext_ca_msisdn;
            ClearableEditText msisdnEdit = ViewBindings.findChildViewById(rootView, id);
            if (msisdnEdit == null) {
                break missingId;
            }

            id = R.id.edittext_ca_name;
            ClearableEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.edittext_ca_password;
            ClearableEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdit == null) {
                break missingId;
            }

            id = R.id.img_profile;
            CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
            if (profileImage == null) {
                break missingId;
            }

            id = R.id.loading_indicator_ca;
            // The included indicator is found as a plain View and null-checked here before
            // LoadingIndicatorBinding.bind receives it. Exceptions from that call propagate, since
            // nothing in this block catches them.
            View viewloadingIndicatorCa = ViewBindings.findChildViewById(rootView, id);
            if (viewloadingIndicatorCa == null) {
                break missingId;
            }
            LoadingIndicatorBinding loadingIndicator = LoadingIndicatorBinding.bind(viewloadingIndicatorCa);

            id = R.id.text_confirm_account_header;
            AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.til_ca_msisdn;
            TextInputLayout msisdnLayout = ViewBindings.findChildViewById(rootView, id);
            if (msisdnLayout == null) {
                break missingId;
            }

            id = R.id.til_ca_password;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.til_name;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups have succeeded.
            return new ConfirmAccountBinding((ConstraintLayout) rootView, forgotPasswordButton,
                    logoutButton, submitButton, closeButton, dividerCaActions, msisdnEdit,
                    nameEdit, passwordEdit, profileImage, loadingIndicator, headerText,
                    msisdnLayout, passwordLayout, nameLayout);
        }
        // getResourceName produces a package:type/entry string. It throws
        // Resources.NotFoundException instead if the id is not in rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Here a NullPointerException signals a layout that lacks a required view, not a null
        // argument.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
