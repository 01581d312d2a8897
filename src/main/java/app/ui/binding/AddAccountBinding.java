/*
 * Wraps the inflated add-account layout, whose root is a ConstraintLayout, and holds typed
 * references to its buttons, ClearableEditText inputs, TextInputLayouts, profile image, header
 * text and a nested loading-indicator binding. Callers either use inflate, which inflates the
 * layout and then hands the root to bind, or call bind directly on a view they already hold. bind
 * looks up every required child by id and returns a binding only when all of them are present. The
 * first absent child makes it throw a NullPointerException naming that id's resource name.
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

/**
 * Instances come only from bind, because the constructor is private, so every View-typed field
 * holds a child that bind found non-null.
 */
public final class AddAccountBinding {
    /**
     * Root of the inflated layout. It is the same object passed to bind and is exposed only
     * through getRoot.
     */
    private final ConstraintLayout rootView;

    public final AppCompatImageButton buttonAaClose;

    public final AppCompatImageButton buttonAaEdit;

    public final MaterialButton buttonAaSubmit;

    public final AppCompatButton buttonActivateSim;

    public final AppCompatButton buttonForgotPassword;

    public final ClearableEditText edittextAaMsisdn;

    public final ClearableEditText edittextAaName;

    public final ClearableEditText edittextAaPassword;

    public final CircleImageView imgAaProfile;

    /**
     * Binding for an included loading-indicator layout, not a view itself. It is built from the
     * child found under loading_indicator_aa.
     */
    public final LoadingIndicatorBinding loadingIndicatorAa;

    public final AppCompatTextView textAaHeader;

    public final TextInputLayout tilAaMsisdn;

    public final TextInputLayout tilAaPassword;

    /**
     * Takes the children in the order bind looks them up. Only bind calls it, with arguments
     * already null-checked, so they are stored without further checks.
     */
    private AddAccountBinding(final ConstraintLayout rootView,
            final AppCompatImageButton closeButton,
            final AppCompatImageButton editButton,
            final MaterialButton submitButton,
            final AppCompatButton activateSimButton,
            final AppCompatButton forgotPasswordButton,
            final ClearableEditText msisdnEdit,
            final ClearableEditText nameEdit,
            final ClearableEditText passwordEdit,
            final CircleImageView profileImage,
            final LoadingIndicatorBinding loadingIndicator,
            final AppCompatTextView headerText,
            final TextInputLayout msisdnLayout,
            final TextInputLayout nameLayout,
            final TextInputLayout passwordLayout,
            final View viewDivider) {
        this.rootView = rootView;
        this.buttonAaClose = closeButton;
        this.buttonAaEdit = editButton;
        this.buttonAaSubmit = submitButton;
        this.buttonActivateSim = activateSimButton;
        this.buttonForgotPassword = forgotPasswordButton;
        this.edittextAaMsisdn = msisdnEdit;
        this.edittextAaName = nameEdit;
        this.edittextAaPassword = passwordEdit;
        this.imgAaProfile = profileImage;
        this.loadingIndicatorAa = loadingIndicator;
        this.textAaHeader = headerText;
        this.tilAaMsisdn = msisdnLayout;
        this.tilAaPassword = passwordLayout;
    }

    /**
     * Returns the view to attach or hand back as the screen's content.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AddAccountBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching is requested. The parent still
        // supplies layout parameters, and the inflater returns the layout's own root rather than
        // the parent, which is the view bind must receive.
        View root = inflater.inflate(R.layout.fragment_add_account, parent, false);
        // attachToParent true needs a non-null parent, since addView on a null parent throws a
        // NullPointerException after inflation has already happened.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so a missing child still throws even though the root is
        // already inside parent.
        return bind(root);
    }

    /**
     * Precondition: rootView must be a ConstraintLayout. Otherwise the cast at the return throws
     * ClassCastException, and only after every lookup has succeeded.
     */
    public static AddAccountBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // id always holds the last id tried, so after a break it names exactly the missing view.
        // For example, if button_aa_close and button_aa_edit are found but button_aa_submit is
        // not, id is left on button_aa_submit and the message names it.
        missingId: {
            id = R.id.button_aa_close;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.button_aa_edit;
            AppCompatImageButton editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.button_aa_submit;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.button_activate_sim;
            AppCompatButton activateSimButton = ViewBindings.findChildViewById(rootView, id);
            if (activateSimButton == null) {
                break missingId;
            }

            id = R.id.button_forgot_password;
            AppCompatButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }

            id = R.id.edittext_aa_msisdn;
            ClearableEditText msisdnEdit = ViewBindings.findChildViewById(rootView, id);
            if (msisdnEdit == null) {
                break missingId;
            }

            id = R.id.edittext_aa_name;
            ClearableEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.edittext_aa_password;
            ClearableEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdit == null) {
                break missingId;
            }

            id = R.id.img_aa_profile;
            CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
            if (profileImage == null) {
                break missingId;
            }

            id = R.id.loading_indicator_aa;
            // The included layout is fetched as a plain View so its null check runs before it is
            // handed to LoadingIndicatorBinding.bind.
            View viewloadingIndicatorAa = ViewBindings.findChildViewById(rootView, id);
            if (viewloadingIndicatorAa == null) {
                break missingId;
            }
            // Any exception from the nested bind propagates unchanged, since nothing in this block
            // catches it.
            LoadingIndicatorBinding loadingIndicator = LoadingIndicatorBinding.bind(viewloadingIndicatorAa);

            id = R.id.text_aa_header;
            AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.til_aa_msisdn;
            TextInputLayout msisdnLayout = ViewBindings.findChildViewById(rootView, id);
            if (msisdnLayout == null) {
                break missingId;
            }

            id = R.id.til_aa_name;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.til_aa_password;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.view_divider;
            View viewDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded.
            return new AddAccountBinding((ConstraintLayout) rootView, closeButton, editButton,
                    submitButton, activateSimButton, forgotPasswordButton, msisdnEdit, nameEdit,
                    passwordEdit, profileImage, loadingIndicator, headerText, msisdnLayout,
                    nameLayout, passwordLayout, viewDivider);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // It throws Resources.NotFoundException instead if the id is unknown to rootView's
        // resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException, so callers catching other exception types will not
        // intercept a layout that lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
