/*
 * Holds typed references to the migration overlay views under a CoordinatorLayout root: an image,
 * title, subtitle and body texts, an action row and four buttons. The fragment calls inflate,
 * which builds the layout and passes its root to bind. bind finds each child by id and throws if
 * one is missing, so every field of a returned binding is non-null. Fields are public and final,
 * so callers reach views directly without further lookups.
 */
package com.lordalin.de.fonic.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.fonic.lidl.R;

public final class FragmentMigrationOverlayBinding {
    public final AppCompatButton buttonMigrationLink;
    public final AppCompatButton buttonMigrationPostbox;
    public final AppCompatButton buttonMigrationPrimary;
    public final AppCompatButton buttonMigrationSecondary;
    public final AppCompatImageView imgMigration;
    /**
     * bind requires this view like every other field, so a layout without ll_actions fails to bind
     * even when all the buttons exist.
     */
    public final LinearLayout llActions;
    private final CoordinatorLayout rootView;
    public final AppCompatTextView textMigrationBody;
    public final AppCompatTextView textMigrationSubtitle;
    public final AppCompatTextView textMigrationTitle;

    private FragmentMigrationOverlayBinding(CoordinatorLayout rootView, AppCompatButton buttonMigrationLink, AppCompatButton buttonMigrationPostbox, AppCompatButton buttonMigrationPrimary, AppCompatButton buttonMigrationSecondary, AppCompatImageView imgMigration, LinearLayout llActions, AppCompatTextView textMigrationBody, AppCompatTextView textMigrationSubtitle, AppCompatTextView textMigrationTitle) {
        this.rootView = rootView;
        this.buttonMigrationLink = buttonMigrationLink;
        this.buttonMigrationPostbox = buttonMigrationPostbox;
        this.buttonMigrationPrimary = buttonMigrationPrimary;
        this.buttonMigrationSecondary = buttonMigrationSecondary;
        this.imgMigration = imgMigration;
        this.llActions = llActions;
        this.textMigrationBody = textMigrationBody;
        this.textMigrationSubtitle = textMigrationSubtitle;
        this.textMigrationTitle = textMigrationTitle;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Checks the nine children in declaration order, setting id before each lookup so the throw
     * below reports the first view that came back null. Example: if every button and the image are
     * found but ll_actions is not, the message names ll_actions and the text views are never
     * looked up.
     */
    public static FragmentMigrationOverlayBinding bind(View view) {
        int id = R.id.buttonMigrationLink;
        AppCompatButton buttonMigrationLink = (AppCompatButton) ViewBindings.findChildViewById(view, id);
        if (buttonMigrationLink != null) {
            id = R.id.buttonMigrationPostbox;
            AppCompatButton buttonMigrationPostbox = (AppCompatButton) ViewBindings.findChildViewById(view, id);
            if (buttonMigrationPostbox != null) {
                id = R.id.buttonMigrationPrimary;
                AppCompatButton buttonMigrationPrimary = (AppCompatButton) ViewBindings.findChildViewById(view, id);
                if (buttonMigrationPrimary != null) {
                    id = R.id.buttonMigrationSecondary;
                    AppCompatButton buttonMigrationSecondary = (AppCompatButton) ViewBindings.findChildViewById(view, id);
                    if (buttonMigrationSecondary != null) {
                        id = R.id.imgMigration;
                        AppCompatImageView imgMigration = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                        if (imgMigration != null) {
                            id = R.id.ll_actions;
                            LinearLayout llActions = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (llActions != null) {
                                id = R.id.textMigrationBody;
                                AppCompatTextView textMigrationBody = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                if (textMigrationBody != null) {
                                    id = R.id.textMigrationSubtitle;
                                    AppCompatTextView textMigrationSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                    if (textMigrationSubtitle != null) {
                                        id = R.id.textMigrationTitle;
                                        AppCompatTextView textMigrationTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                        if (textMigrationTitle != null) {
                                            // Reached only when all nine lookups succeed. Casting
                                            // the passed view to CoordinatorLayout means bind must
                                            // be given the layout root itself, not a wrapper
                                            // around it.
                                            return new FragmentMigrationOverlayBinding((CoordinatorLayout) view, buttonMigrationLink, buttonMigrationPostbox, buttonMigrationPrimary, buttonMigrationSecondary, imgMigration, llActions, textMigrationBody, textMigrationSubtitle, textMigrationTitle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, so the message shows a
        // readable identifier for the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Convenience form with no parent and no attaching, for callers that add the returned root
     * themselves.
     */
    public static FragmentMigrationOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMigrationOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout's own root, which
        // bind requires. parent is still passed so the root gets layout params, and attaching
        // happens separately below.
        View root = inflater.inflate(R.layout.fragment_migration_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
