/*
 * Connects a UserDataFragment to its inflated layout. The constructor finds each required view by
 * id under the source view, checks its type and stores it in a fragment field. Views that carry
 * behaviour also get debounced click listeners or focus listeners that forward to fragment
 * methods, and are kept in private fields. Three validation error strings are loaded from the
 * resources of the source view's context. Call unbind once after construction: it clears the
 * fragment's view fields, detaches every listener, and throws IllegalStateException if called
 * again.
 */
package com.lordalin.de.fonic.ui.userdata;

import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class UserDataFragment_ViewBinding implements Unbinder {

    /**
     * Bound fragment; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private UserDataFragment fragment;
    /**
     * These seven fields keep the views that received listeners, so unbind can still reach them
     * after the matching fragment fields are nulled.
     */
    private View viewShowSepaMandate;
    private View viewAccountId;
    private View viewBankId;
    private View viewCheckBankData;
    private View viewSubmitBankData;
    private View viewSubmitEmail;
    private View viewEmail;

    public UserDataFragment_ViewBinding(final UserDataFragment fragment, View source) {
        this.fragment = fragment;
        // Each required lookup fails with an exception if the id is absent or has the wrong type;
        // the description string names the field in that error.
        fragment.rootLayout = Utils.findRequiredViewAsType(source, R.id.user_data_root_layout, "field 'rootLayout'", CoordinatorLayout.class);
        fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.default_toolbar, "field 'toolbar'", Toolbar.class);
        fragment.bankDataContainer = Utils.findRequiredViewAsType(source, R.id.userdata_bankdata_container, "field 'bankDataContainer'", CardView.class);
        fragment.emailContainer = Utils.findRequiredViewAsType(source, R.id.userdata_email_container, "field 'emailContainer'", CardView.class);
        // The view is fetched untyped first because the same View object also gets the listener
        // and is saved in a private field; castView then checks the type for the fragment field.
        View view = Utils.findRequiredView(source, R.id.userdata_textview_show_sepa_mandate, "field 'textviewShowSepaMandate' and method 'onSepaMandateClicked'");
        fragment.textviewShowSepaMandate = Utils.castView(view, R.id.userdata_textview_show_sepa_mandate, "field 'textviewShowSepaMandate'", TextView.class);
        viewShowSepaMandate = view;
        // The debouncing listener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap calls onSepaMandateClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSepaMandateClicked();
            }
        });
        // The local variable view is reused for every listener-bearing view, so each private field
        // must be assigned before view is reassigned.
        view = Utils.findRequiredView(source, R.id.userdata_account_id_edittext, "field 'editTextAccountId' and method 'onFocusChange'");
        fragment.editTextAccountId = Utils.castView(view, R.id.userdata_account_id_edittext, "field 'editTextAccountId'", TextInputEditText.class);
        viewAccountId = view;
        // Focus listeners are not debounced, and all three edit texts forward to the same
        // fragment.onFocusChange; the v argument tells the handler which field changed focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                fragment.onFocusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.userdata_bank_id_edittext, "field 'editTextBankId' and method 'onFocusChange'");
        fragment.editTextBankId = Utils.castView(view, R.id.userdata_bank_id_edittext, "field 'editTextBankId'", TextInputEditText.class);
        viewBankId = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                fragment.onFocusChange(v, hasFocus);
            }
        });
        // The check and submit buttons for bank data get separate debounced handlers, so each tap
        // reaches only its own fragment method.
        view = Utils.findRequiredView(source, R.id.button_userdata_bankdata_check, "field 'buttonCheckBankData' and method 'onBankDataCheckClicked'");
        fragment.buttonCheckBankData = Utils.castView(view, R.id.button_userdata_bankdata_check, "field 'buttonCheckBankData'", Button.class);
        viewCheckBankData = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onBankDataCheckClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_userdata_bankdata_submit, "field 'buttonSubmitBankData' and method 'onBankDataSubmitClicked'");
        fragment.buttonSubmitBankData = Utils.castView(view, R.id.button_userdata_bankdata_submit, "field 'buttonSubmitBankData'", Button.class);
        viewSubmitBankData = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onBankDataSubmitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_userdata_email_submit, "field 'buttonSubmitEmail' and method 'onEmailSubmitClicked'");
        fragment.buttonSubmitEmail = Utils.castView(view, R.id.button_userdata_email_submit, "field 'buttonSubmitEmail'", Button.class);
        viewSubmitEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onEmailSubmitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.userdata_email_edittext, "field 'editTextEmail' and method 'onFocusChange'");
        fragment.editTextEmail = Utils.castView(view, R.id.userdata_email_edittext, "field 'editTextEmail'", TextInputEditText.class);
        viewEmail = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                fragment.onFocusChange(v, hasFocus);
            }
        });
        // The TextInputLayouts are only stored and get no listeners, so no private reference is
        // kept and unbind only nulls the fragment fields.
        fragment.textInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.textinputlayout_userdata_email, "field 'textInputLayoutEmail'", TextInputLayout.class);
        fragment.textInputLayoutAccountId = Utils.findRequiredViewAsType(source, R.id.textinputlayout_userdata_iban, "field 'textInputLayoutAccountId'", TextInputLayout.class);
        fragment.textInputLayoutBankId = Utils.findRequiredViewAsType(source, R.id.textinputlayout_userdata_bicblz, "field 'textInputLayoutBankId'", TextInputLayout.class);

        // Strings are resolved once, at bind time, from the source view's context, so they use the
        // resource configuration that was active when binding ran.
        final Resources resources = source.getContext().getResources();
        fragment.validationErrorEmail = resources.getString(R.string.validation_invalid_email);
        fragment.validationErrorAccountId = resources.getString(R.string.validation_invalid_accountId);
        fragment.validationErrorBankId = resources.getString(R.string.validation_invalid_bankId);
    }

    @Override
    public void unbind() {
        // A local copy is used so the member can be cleared before the fragment's fields are
        // reset.
        UserDataFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the member first makes any later unbind call take the exception branch.
            this.fragment = null;
            // Only view fields are reset; the validation error strings stay on the fragment.
            fragment.rootLayout = null;
            fragment.toolbar = null;
            fragment.bankDataContainer = null;
            fragment.emailContainer = null;
            fragment.textviewShowSepaMandate = null;
            fragment.editTextAccountId = null;
            fragment.editTextBankId = null;
            fragment.buttonCheckBankData = null;
            fragment.buttonSubmitBankData = null;
            fragment.buttonSubmitEmail = null;
            fragment.editTextEmail = null;
            fragment.textInputLayoutEmail = null;
            fragment.textInputLayoutAccountId = null;
            fragment.textInputLayoutBankId = null;
            // Listeners are removed through the private references, because the fragment fields
            // for the same views were already set to null above.
            viewShowSepaMandate.setOnClickListener(null);
            viewShowSepaMandate = null;
            viewAccountId.setOnFocusChangeListener(null);
            viewAccountId = null;
            viewBankId.setOnFocusChangeListener(null);
            viewBankId = null;
            viewCheckBankData.setOnClickListener(null);
            viewCheckBankData = null;
            viewSubmitBankData.setOnClickListener(null);
            viewSubmitBankData = null;
            viewSubmitEmail.setOnClickListener(null);
            viewSubmitEmail = null;
            viewEmail.setOnFocusChangeListener(null);
            viewEmail = null;
        }
    }
}
