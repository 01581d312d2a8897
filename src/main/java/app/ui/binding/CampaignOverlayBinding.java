/*
 * Binds the campaign overlay layout, whose root is a CoordinatorLayout, to typed fields for its
 * call, cancel, close, link and submit buttons, the campaign image, and its title, body and
 * footnote texts. inflate inflates the layout without attaching, adds it to the parent on request,
 * then delegates to bind. bind resolves ten children in a fixed order. A missing one stops the
 * lookups and produces a NullPointerException carrying that child's resource name; full success
 * returns the binding built by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.fonic.lidl.R;
import androidx.viewbinding.ViewBindings;

public final class CampaignOverlayBinding {
    /**
     * Root view returned by getRoot; it is the same object passed to bind.
     */
    private final CoordinatorLayout rootView;

    public final AppCompatButton callButton;

    public final AppCompatButton cancelButton;

    public final AppCompatImageButton closeButton;

    public final AppCompatButton linkButton;

    public final AppCompatButton submitButton;

    public final AppCompatImageView campaignImage;

    public final AppCompatTextView footnoteText;

    public final AppCompatTextView bodyText;

    public final AppCompatTextView titleText;

    /**
     * Only bind calls this, with each argument already checked non-null, so no validation happens
     * here.
     */
    private CampaignOverlayBinding(final CoordinatorLayout rootView,
            final AppCompatButton callButton,
            final AppCompatButton cancelButton,
            final AppCompatImageButton closeButton,
            final AppCompatButton linkButton,
            final AppCompatButton submitButton,
            final AppCompatImageView campaignImage,
            final LinearLayout actionsLayout,
            final AppCompatTextView footnoteText,
            final AppCompatTextView bodyText,
            final AppCompatTextView titleText) {
        this.rootView = rootView;
        this.callButton = callButton;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.linkButton = linkButton;
        this.submitButton = submitButton;
        this.campaignImage = campaignImage;
        this.footnoteText = footnoteText;
        this.bodyText = bodyText;
        this.titleText = titleText;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Passing attachToParent true with a null parent throws a NullPointerException at addView,
     * after the layout has already been inflated.
     */
    public static CampaignOverlayBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the returned view is the overlay's own root, which bind casts to
        // CoordinatorLayout.
        View root = inflater.inflate(R.layout.fragment_campaign_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a CoordinatorLayout. Otherwise the cast at the return throws
     * ClassCastException, and only once all ten lookups have succeeded.
     */
    public static CampaignOverlayBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // Lookup order decides which id is reported when several are absent. With both
        // img_campaign and text_campaign_title missing, the message names img_campaign because it
        // is tried first.
        missingId: {
            id = R.id.button_campaign_call;
            AppCompatButton callButton = ViewBindings.findChildViewById(rootView, id);
            if (callButton == null) {
                break missingId;
            }

            id = R.id.button_campaign_cancel;
            AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.button_campaign_close;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.button_campaign_link;
            AppCompatButton linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton == null) {
                break missingId;
            }

            id = R.id.button_campaign_submit;
            AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.img_campaign;
            AppCompatImageView campaignImage = ViewBindings.findChildViewById(rootView, id);
            if (campaignImage == null) {
                break missingId;
            }

            id = R.id.ll_actions;
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionsLayout == null) {
                break missingId;
            }

            id = R.id.text_campaign_footnote;
            AppCompatTextView footnoteText = ViewBindings.findChildViewById(rootView, id);
            if (footnoteText == null) {
                break missingId;
            }

            id = R.id.text_campaign_text;
            AppCompatTextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = R.id.text_campaign_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, which matches the lookup order
            // above.
            return new CampaignOverlayBinding((CoordinatorLayout) rootView, callButton,
                    cancelButton, closeButton, linkButton, submitButton, campaignImage,
                    actionsLayout, footnoteText, bodyText, titleText);
        }
        // The name comes from rootView's own Resources and is looked up only on this failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
