/*
 * Connects an AccountFragment to its inflated layout. The constructor looks up views in source by
 * resource id and stores the text view, logout button and tracking switch in the fragment's
 * fields. It also attaches listeners that forward taps and switch changes to the fragment's
 * handler methods. Views that only need a listener are kept in this binding's own fields, so a()
 * can later detach every listener and drop every reference. a() works once; a second call throws.
 */
package com.lordalin.de.fonic.ui.account;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import de.fonic.lidl.R;

public class AccountFragment_ViewBinding implements Unbinder {

    /**
     * a() sets this to null, which is how a second a() call is detected.
     */
    private AccountFragment target;

    /**
     * These fields keep the views whose listeners were set, so a() can remove those listeners even
     * where the fragment has no field for the view.
     */
    private View logoutButtonView;
    private View dntSwitchView;
    private View dntSettingLayout;
    private View changePasswordLayout;
    private View numberPortabilityLayout;
    private View paymentRecordLayout;
    private View personalDataLayout;
    private View replacementSimLayout;
    private View usageDataLayout;

    public AccountFragment_ViewBinding(final AccountFragment target, View source) {
        this.target = target;

        target.textViewUserData = b_2.b(source, R.id.header_user_data_textview_msisdn,
                "field 'textViewUserData'", TextView.class);

        View view;
        view = b_2.a(source, R.id.account_button_logout,
                "field 'buttonLogout' and method 'logoutClicked'");
        target.buttonLogout = b_2.c(view, R.id.account_button_logout,
                "field 'buttonLogout'", Button.class);
        logoutButtonView = view;
        // The listener captures the constructor's target parameter, not this.target, so it keeps
        // the fragment reachable from the view until a() removes it.
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.logoutClicked();
            }
        });

        view = b_2.a(source, R.id.account_switch_dnt,
                "field 'switchDoNotTrack' and method 'onDntSwitchClicked'");
        target.switchDoNotTrack = b_2.c(view,
                R.id.account_switch_dnt, "field 'switchDoNotTrack'", SwitchCompat.class);
        // The cast below is needed because View has no setOnCheckedChangeListener; a view at
        // account_switch_dnt that is not a CompoundButton throws ClassCastException there.
        dntSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // This fires on every change of the checked state, including setChecked
                        // calls from code, not only on taps.
                        target.onDntSwitchClicked(isChecked);
                    }
                });

        // From here on, each settings row gets only a click listener that calls one fragment
        // method, and none of these rows is stored on the fragment.
        view = b_2.a(source, R.id.account_ll_dnt_setting,
                "method 'onDntInfoClicked'");
        dntSettingLayout = view;
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.onDntInfoClicked();
            }
        });

        view = b_2.a(source, R.id.account_ll_change_password,
                "method 'onChangePasswordClick'");
        changePasswordLayout = view;
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.onChangePasswordClick();
            }
        });

        view = b_2.a(source, R.id.account_ll_number_portability,
                "method 'onNumberPortabilityClick'");
        numberPortabilityLayout = view;
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.onNumberPortabilityClick();
            }
        });

        view = b_2.a(source, R.id.account_ll_payment_record,
                "method 'onPaymentRecordClick'");
        paymentRecordLayout = view;
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.onPaymentRecordClick();
            }
        });

        view = b_2.a(source, R.id.account_ll_personal_data,
                "method 'onPersonalDataClick'");
        personalDataLayout = view;
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.onPersonalDataClick();
            }
        });

        view = b_2.a(source, R.id.account_ll_replacement_sim,
                "method 'onReplacementSimClick'");
        replacementSimLayout = view;
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.onReplacementSimClick();
            }
        });

        view = b_2.a(source, R.id.account_ll_usage_data,
                "method 'onUsageDataClick'");
        usageDataLayout = view;
        view.setOnClickListener(new a_2() {

            @Override
            public void a(View v) {

                target.onUsageDataClick();
            }
        });

    }

    @Override
    public void a() {

        // Copying to a local and nulling this.target first makes a repeat call fail with the
        // exception instead of clearing twice.
        AccountFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewUserData = null;
        target.buttonLogout = null;
        target.switchDoNotTrack = null;

        // Listeners are removed before the references are dropped, because each one holds the
        // fragment and would keep it alive through the view.
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
        ((CompoundButton) dntSwitchView).setOnCheckedChangeListener(null);
        dntSwitchView = null;
        dntSettingLayout.setOnClickListener(null);
        dntSettingLayout = null;
        changePasswordLayout.setOnClickListener(null);
        changePasswordLayout = null;
        numberPortabilityLayout.setOnClickListener(null);
        numberPortabilityLayout = null;
        paymentRecordLayout.setOnClickListener(null);
        paymentRecordLayout = null;
        personalDataLayout.setOnClickListener(null);
        personalDataLayout = null;
        replacementSimLayout.setOnClickListener(null);
        replacementSimLayout = null;
        usageDataLayout.setOnClickListener(null);
        usageDataLayout = null;
    }
}
