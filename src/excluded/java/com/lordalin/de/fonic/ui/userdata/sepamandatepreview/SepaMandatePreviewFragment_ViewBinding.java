/*
 * Connects a SepaMandatePreviewFragment to its layout: the constructor finds four required views
 * by id, checks their types and stores them in fragment fields, then loads an info text and ten
 * label strings from the resources of the source view's context. No listeners are attached, so
 * only the fragment reference needs to be kept. unbind clears that reference and the four view
 * fields and throws IllegalStateException on a second call.
 */
package com.lordalin.de.fonic.ui.userdata.sepamandatepreview;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class SepaMandatePreviewFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; that null marks the bindings as cleared.
     */
    private SepaMandatePreviewFragment fragment;

    public SepaMandatePreviewFragment_ViewBinding(SepaMandatePreviewFragment fragment, View source) {
        this.fragment = fragment;
        fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.default_toolbar, "field 'toolbar'", Toolbar.class);
        fragment.textViewInfoDate = Utils.findRequiredViewAsType(source, R.id.sepa_mandate_info_date, "field 'textViewInfoDate'", TextView.class);
        fragment.containerSepaMandate = Utils.findRequiredViewAsType(source, R.id.sepa_mandate_mandate_container, "field 'containerSepaMandate'", LinearLayout.class);
        fragment.containerUserData = Utils.findRequiredViewAsType(source, R.id.sepa_mandate_account_data_container, "field 'containerUserData'", LinearLayout.class);

        // All eleven strings are read once at bind time, and unbind does not clear them.
        final Resources resources = source.getContext().getResources();
        fragment.sepaMandateInfoWithDate = resources.getString(R.string.sepa_mandate_info_3);
        fragment.keyId = resources.getString(R.string.sepa_mandate_id);
        fragment.keyReference = resources.getString(R.string.sepa_mandate_reference);
        fragment.keyDate = resources.getString(R.string.sepa_mandate_date);
        fragment.keyOwner = resources.getString(R.string.sepa_mandate_owner);
        fragment.keyStreet = resources.getString(R.string.sepa_mandate_street);
        fragment.keyZipCity = resources.getString(R.string.sepa_mandate_zip_city);
        fragment.keyEmail = resources.getString(R.string.sepa_mandate_email);
        fragment.keyBank = resources.getString(R.string.sepa_mandate_bank);
        fragment.keyBic = resources.getString(R.string.sepa_mandate_bic);
        fragment.keyIban = resources.getString(R.string.sepa_mandate_iban);
    }

    @Override
    public void unbind() {
        // If this local copy is null, unbind has already run, so the call fails rather than
        // clearing the fields twice.
        SepaMandatePreviewFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            // Only the four view fields are reset; the text fields loaded from resources stay on
            // the fragment.
            fragment.toolbar = null;
            fragment.textViewInfoDate = null;
            fragment.containerSepaMandate = null;
            fragment.containerUserData = null;
        }
    }
}
