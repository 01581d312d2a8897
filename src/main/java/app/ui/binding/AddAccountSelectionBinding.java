/*
 * Holds typed references to the add-account selection screen: a close button, a header text, and
 * two LinearLayout choices with icons, one for the address book and one for manual entry. inflate
 * builds the layout, optionally adds it to the parent, then calls bind. bind resolves the six
 * children in a fixed order and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.fonic.lidl.R;
import androidx.viewbinding.ViewBindings;

public final class AddAccountSelectionBinding {
    /**
     * Root ConstraintLayout, exposed only through getRoot.
     */
    private final ConstraintLayout rootView;

    public final LinearLayout addressBookButton;

    public final AppCompatImageButton closeButton;

    public final LinearLayout manualButton;

    public final AppCompatImageView addressBookIcon;

    public final AppCompatImageView manualIcon;

    public final AppCompatTextView headerText;

    /**
     * Only bind calls this, passing children it has already checked for null.
     */
    private AddAccountSelectionBinding(final ConstraintLayout rootView,
            final LinearLayout addressBookButton,
            final AppCompatImageButton closeButton,
            final LinearLayout manualButton,
            final AppCompatImageView addressBookIcon,
            final AppCompatImageView manualIcon,
            final AppCompatTextView headerText) {
        this.rootView = rootView;
        this.addressBookButton = addressBookButton;
        this.closeButton = closeButton;
        this.manualButton = manualButton;
        this.addressBookIcon = addressBookIcon;
        this.manualIcon = manualIcon;
        this.headerText = headerText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AddAccountSelectionBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is this layout's root. Attaching, when
        // requested, happens through addView below and requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_add_account_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout, since the constructor call casts it. That cast only
     * runs after all six lookups pass.
     */
    public static AddAccountSelectionBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // The label lets each failed lookup jump past the return with id still set to the failing
        // resource. For example, a missing button_add_manually leaves id on that value, and the
        // message names it.
        missingId: {
            id = R.id.button_add_address_book;
            LinearLayout addressBookButton = ViewBindings.findChildViewById(rootView, id);
            if (addressBookButton == null) {
                break missingId;
            }

            id = R.id.button_add_login_close;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.button_add_manually;
            LinearLayout manualButton = ViewBindings.findChildViewById(rootView, id);
            if (manualButton == null) {
                break missingId;
            }

            id = R.id.button_img_add_addressBook;
            AppCompatImageView addressBookIcon = ViewBindings.findChildViewById(rootView, id);
            if (addressBookIcon == null) {
                break missingId;
            }

            id = R.id.button_img_add_manually;
            AppCompatImageView manualIcon = ViewBindings.findChildViewById(rootView, id);
            if (manualIcon == null) {
                break missingId;
            }

            id = R.id.text_add_login_header;
            AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            return new AddAccountSelectionBinding((ConstraintLayout) rootView, addressBookButton,
                    closeButton, manualButton, addressBookIcon, manualIcon, headerText);
        }
        // The id is resolved to its resource name only on failure, so the successful path does no
        // name lookups.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
