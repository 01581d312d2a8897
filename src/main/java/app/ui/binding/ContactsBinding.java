/*
 * Binds the contacts screen, whose root is a ConstraintLayout, to its close button, a name input
 * and the contacts RecyclerView. inflate inflates the layout unattached, adds it to the parent
 * when asked, and calls bind. bind requires four children, tried in a fixed order, and throws a
 * NullPointerException with the resource name of the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.fonic.lidl.R;
import androidx.viewbinding.ViewBindings;

public final class ContactsBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageButton closeButton;

    /**
     * An AppCompatEditText, unlike the ClearableEditText inputs on the account screens.
     */
    public final AppCompatEditText nameEdit;

    public final RecyclerView contactsList;

    /**
     * Only bind calls this, passing children already checked for null.
     */
    private ContactsBinding(final ConstraintLayout rootView,
            final AppCompatImageButton closeButton,
            final AppCompatEditText nameEdit,
            final RecyclerView contactsList,
            final AppCompatTextView headerText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.nameEdit = nameEdit;
        this.contactsList = contactsList;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ContactsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind casts. A true
        // attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView is a ConstraintLayout. Otherwise bind fails with ClassCastException,
     * after all lookups pass.
     */
    public static ContactsBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.button_close_contacts;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.edittext_name;
            AppCompatEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.list_contacts;
            RecyclerView contactsList = ViewBindings.findChildViewById(rootView, id);
            if (contactsList == null) {
                break missingId;
            }

            id = R.id.text_contacts_header;
            AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            return new ContactsBinding((ConstraintLayout) rootView, closeButton, nameEdit,
                    contactsList, headerText);
        }
        // Example: with button_close_contacts and edittext_name present but list_contacts absent,
        // id holds list_contacts and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
