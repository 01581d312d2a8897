/*
 * Connects a TopupFragment to the views of its layout. The constructor looks up each view by
 * resource id and stores it in a field of the fragment. It also attaches focus, text and click
 * listeners that forward user actions to the fragment's handler methods. Every view that gets a
 * listener is also kept in this object's own fields, along with the voucher text watcher, because
 * unbind needs those exact instances to detach them. A binding is unbound once: a second unbind
 * throws, and after the first one the fragment's view fields are null. Listeners are attached only
 * where findViewById returned a view.
 */
package com.lordalin.de.fonic.ui.topup;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;

/**
 * Holds the fragment and every view that received a listener, so the constructor and unbind work
 * on the same set of references.
 */
public class TopupFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is set in the constructor and cleared by unbind, which treats a null
   * value here as a repeated call.
   */
  private TopupFragment target;

  /**
   * The voucher input view, kept so unbind can remove both its focus listener and its text
   * watcher. It stays null if the lookup found no view for that id.
   */
  private View voucherView;

  /**
   * Kept because removeTextChangedListener needs the very instance that was added; a new watcher
   * would not match, and the old one would stay attached.
   */
  private TextWatcher voucherTextWatcher;

  /**
   * Each of these view fields mirrors one view that got a click listener in the constructor. Null
   * means no view was found, and unbind then skips it.
   */
  private View voucherSubmitView;

  private View directDebitSetupView;

  private View directDebitSubmitView;

  private View directDebitHeaderView;

  private View comfortHeaderView;

  private View comfortSetupView;

  private View comfortSubmitView;

  private View comfortCancelView;

  private View autoTopupBalanceOptionView;

  private View autoTopupMonthlyOptionView;

  private View autoTopupBankDataSetupView;

  private View autoTopupMonthlySubmitView;

  private View autoTopupBalanceSubmitView;

  private View autoTopupHeaderView;

  /**
   * This cancel view and the two back views below are never written into the fragment. These
   * fields are the only references used to detach their listeners.
   */
  private View autoTopupCancelView;

  private View monthlyBackView;

  private View balanceBackView;

  /**
   * target is final so the anonymous listeners can capture it. Each listener therefore holds a
   * reference to the fragment until unbind detaches it.
   */
  public TopupFragment_ViewBinding(final TopupFragment target, View source) {
    this.target = target;

    // These nine lookups go through b_2.b with the resource id and a field description string.
    // They fill the fragment's fields directly and attach no listener.
    target.rootLayout = b_2.b(source, R.id.topup_root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.scrollView = b_2.b(source, R.id.topup_scrollview, "field 'scrollView'", ScrollView.class);
    target.errorView = b_2.b(source, R.id.topup_error_view, "field 'errorView'", GenericEmptyScreenErrorView.class);
    target.textViewUserData = b_2.b(source, R.id.header_user_data_textview_msisdn, "field 'textViewUserData'", TextView.class);
    target.swipeRefreshLayout = b_2.b(source, R.id.topup_swipe_refresh_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.containerOne = b_2.b(source, R.id.topup_container_one, "field 'containerOne'", LinearLayout.class);
    target.containerTwo = b_2.b(source, R.id.topup_container_two, "field 'containerTwo'", LinearLayout.class);
    target.containerThree = b_2.b(source, R.id.topup_container_three, "field 'containerThree'", LinearLayout.class);
    target.containerFour = b_2.b(source, R.id.topup_container_four, "field 'containerFour'", LinearLayout.class);
    // Reused for each lookup whose view also needs a listener. The raw findViewById result is
    // passed to b_2.c to fill the fragment field, then the same result is tested for null before
    // any listener is wired.
    View view;
    view = source.findViewById(R.id.topup_edittext_voucher);
    target.editTextVoucher = b_2.c(view, R.id.topup_edittext_voucher, "field 'editTextVoucher'", TextInputEditText.class);
    // The cast to TextView further down throws ClassCastException if the found view is not a text
    // view.
    if (view != null) {
      voucherView = view;
      // Only the focus state is forwarded and the view argument is dropped, since the voucher
      // field is the only view wired to this handler here.
      view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          target.onFocusChange(hasFocus);
        }
      });
      // Only afterTextChanged forwards. It runs after every edit of the voucher text, including
      // text set by code, and the fragment is notified without receiving the text itself.
      voucherTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.onTextChangedVoucher();
        }
      };
      ((TextView) view).addTextChangedListener(voucherTextWatcher);
    }
    view = source.findViewById(R.id.topup_button_voucher_submit);
    target.buttonVoucherSubmit = b_2.c(view, R.id.topup_button_voucher_submit, "field 'buttonVoucherSubmit'", Button.class);
    if (view != null) {
      voucherSubmitView = view;
      // The click listener is an anonymous a_2 whose method a forwards to the fragment and ignores
      // the clicked view; the same pattern repeats for every button below.
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onVoucherSubmitClicked();
        }
      });
    }
    // These fields receive views through b_2.a with no listener, and are stored only on the
    // fragment.
    target.tilVoucher = b_2.a(source, R.id.topup_til_voucher, "field 'tilVoucher'", TextInputLayout.class);
    target.amountSpinner = b_2.a(source, R.id.topup_spinner_amount, "field 'amountSpinner'", Spinner.class);
    target.textViewBalance = b_2.a(source, R.id.topup_balance, "field 'textViewBalance'", TextView.class);
    target.textViewDirectDebitAmountInfo = b_2.a(source, R.id.topup_direct_debit_textview_amountinfo, "field 'textViewDirectDebitAmountInfo'", TextView.class);
    target.textViewDirectDebitInfo = b_2.a(source, R.id.topup_direct_debit_textview_info, "field 'textViewDirectDebitInfo'", TextView.class);
    target.textViewDirectDebitVerificationInfo = b_2.a(source, R.id.topup_direct_debit_textview_verification_info, "field 'textViewDirectDebitVerificationInfo'", TextView.class);
    // Direct debit setup, submit and header each call their own handler. The setup handler is also
    // shared with two more buttons further down.
    view = source.findViewById(R.id.topup_button_direct_debit_setup);
    target.buttonDirectDebitSetup = b_2.c(view, R.id.topup_button_direct_debit_setup, "field 'buttonDirectDebitSetup'", Button.class);
    if (view != null) {
      directDebitSetupView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onDirectDebitSetupClicked();
        }
      });
    }
    view = source.findViewById(R.id.topup_button_direct_debit_submit);
    target.buttonDirectDebitSubmit = b_2.c(view, R.id.topup_button_direct_debit_submit, "field 'buttonDirectDebitSubmit'", Button.class);
    if (view != null) {
      directDebitSubmitView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onDirectDebitSubmitClicked();
        }
      });
    }
    // The header text view is clickable. Its handler is also reached from the auto topup header
    // below, so changes to onDirectDebitHeaderClicked affect both sections.
    view = source.findViewById(R.id.topup_direct_debit_header);
    target.textViewDirectDebitHeader = b_2.c(view, R.id.topup_direct_debit_header, "field 'textViewDirectDebitHeader'", TextView.class);
    if (view != null) {
      directDebitHeaderView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onDirectDebitHeaderClicked();
        }
      });
    }
    view = source.findViewById(R.id.topup_comfort_header);
    target.textViewComfortTopupHeader = b_2.c(view, R.id.topup_comfort_header, "field 'textViewComfortTopupHeader'", TextView.class);
    if (view != null) {
      comfortHeaderView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onComfortHeaderClicked();
        }
      });
    }
    // The comfort setup button calls the direct debit setup handler rather than a comfort-specific
    // one. Together with the auto topup bank data button, this gives three buttons that call
    // onDirectDebitSetupClicked.
    view = source.findViewById(R.id.topup_button_comfort_setup);
    target.buttonComfortTopupSetup = b_2.c(view, R.id.topup_button_comfort_setup, "field 'buttonComfortTopupSetup'", Button.class);
    if (view != null) {
      comfortSetupView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onDirectDebitSetupClicked();
        }
      });
    }
    view = source.findViewById(R.id.topup_button_comfort_submit);
    target.buttonComfortTopupSubmit = b_2.c(view, R.id.topup_button_comfort_submit, "field 'buttonComfortTopupSubmit'", Button.class);
    if (view != null) {
      comfortSubmitView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onComfortSubmitClicked();
        }
      });
    }
    // Cancelling comfort topup has its own handler, separate from the auto topup cancel handler
    // wired further down.
    view = source.findViewById(R.id.topup_button_comfort_setup_cancel);
    target.buttonComfortTopupCancel = b_2.c(view, R.id.topup_button_comfort_setup_cancel, "field 'buttonComfortTopupCancel'", Button.class);
    if (view != null) {
      comfortCancelView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onCancelComfortTopupClicked();
        }
      });
    }
    target.textViewComfortVerificationInfo = b_2.a(source, R.id.topup_comfort_textview_verification_info, "field 'textViewComfortVerificationInfo'", TextView.class);
    target.textViewComfortInfo = b_2.a(source, R.id.topup_comfort_textview_info, "field 'textViewComfortInfo'", TextView.class);
    // These containers are assigned straight from findViewById without going through b_2, so a
    // missing id leaves the fragment field null.
    target.containerAutoTopupBankDataVerification = source.findViewById(R.id.topup_auto_container_bankdata_verification);
    target.containerAutoTopupNoBankData = source.findViewById(R.id.topup_auto_container_no_bankdata);
    target.containerAutoTopupCancel = source.findViewById(R.id.topup_auto_container_cancel);
    target.containerAutoTopupSetup = source.findViewById(R.id.topup_auto_container_setup);
    // The balance and monthly option buttons each forward to a separate handler. The setup
    // containers for the two variants are bound after them.
    view = source.findViewById(R.id.button_auto_topup_option_balance);
    target.buttonAutoTopupBalance = b_2.c(view, R.id.button_auto_topup_option_balance, "field 'buttonAutoTopupBalance'", Button.class);
    if (view != null) {
      autoTopupBalanceOptionView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onButtonAutoTopupBalanceClicked();
        }
      });
    }
    view = source.findViewById(R.id.button_auto_topup_option_monthly);
    target.buttonAutoTopupMonthly = b_2.c(view, R.id.button_auto_topup_option_monthly, "field 'buttonAutoTopupMonthly'", Button.class);
    if (view != null) {
      autoTopupMonthlyOptionView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onButtonAutoTopupMonthlyClicked();
        }
      });
    }
    target.containerAutoTopupMonthlySetup = source.findViewById(R.id.topup_auto_container_setup_monthly);
    // The two radio buttons get no listener here, so changing the selection does not call back
    // into the fragment through this binding.
    target.radioButtonMonthlyAutoTopupBegin = b_2.a(source, R.id.radio_auto_topup_monthly_begin, "field 'radioButtonMonthlyAutoTopupBegin'", RadioButton.class);
    target.radioButtonMonthlyAutoTopupMiddle = b_2.a(source, R.id.radio_auto_topup_monthly_middle, "field 'radioButtonMonthlyAutoTopupMiddle'", RadioButton.class);
    target.containerAutoTopupBalanceSetup = source.findViewById(R.id.topup_auto_container_setup_balance);
    target.spinnerAutoTopupAmount = b_2.a(source, R.id.topup_auto_spinner_monthly_amount, "field 'spinnerAutoTopupAmount'", Spinner.class);
    // Third entry point to onDirectDebitSetupClicked, after the direct debit and comfort setup
    // buttons.
    view = source.findViewById(R.id.topup_button_auto_setup_bankdata_setup);
    target.buttonAutoTopupSetupBankData = b_2.c(view, R.id.topup_button_auto_setup_bankdata_setup, "field 'buttonAutoTopupSetupBankData'", Button.class);
    if (view != null) {
      autoTopupBankDataSetupView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onDirectDebitSetupClicked();
        }
      });
    }
    // Both the monthly and the balance submit buttons call onAutoTopupSetupClicked. The handler
    // receives no argument saying which button was pressed.
    view = source.findViewById(R.id.topup_button_auto_monthly_submit);
    target.buttonAutoTopupMonthlySetup = b_2.c(view, R.id.topup_button_auto_monthly_submit, "field 'buttonAutoTopupMonthlySetup'", Button.class);
    if (view != null) {
      autoTopupMonthlySubmitView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onAutoTopupSetupClicked();
        }
      });
    }
    view = source.findViewById(R.id.topup_button_auto_balance_submit);
    target.buttonAutoTopupBalanceSetup = b_2.c(view, R.id.topup_button_auto_balance_submit, "field 'buttonAutoTopupBalanceSetup'", Button.class);
    if (view != null) {
      autoTopupBalanceSubmitView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onAutoTopupSetupClicked();
        }
      });
    }
    // Clicks on the auto topup header go to onDirectDebitHeaderClicked, the same handler as the
    // direct debit header.
    view = source.findViewById(R.id.topup_auto_header);
    target.autoTopupHeader = b_2.c(view, R.id.topup_auto_header, "field 'autoTopupHeader'", TextView.class);
    if (view != null) {
      autoTopupHeaderView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onDirectDebitHeaderClicked();
        }
      });
    }
    // This button is looked up only to attach a listener. No fragment field receives it, so unbind
    // has nothing to null on the fragment for it.
    view = source.findViewById(R.id.topup_button_auto_setup_cancel);
    if (view != null) {
      autoTopupCancelView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onCancelAutoTopupClicked();
        }
      });
    }
    // The monthly and balance back buttons both forward to onAutoTopupSetupBackClicked. Like the
    // cancel button, they are kept only in this object.
    view = source.findViewById(R.id.auto_topup_monthly_back_button);
    if(view != null) {
      this.monthlyBackView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onAutoTopupSetupBackClicked();
        }
      });
    }
    view = source.findViewById(R.id.auto_topup_balance_back_button);
    if(view != null) {
      this.balanceBackView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View v) {
          target.onAutoTopupSetupBackClicked();
        }
      });
    }
  }

  /**
   * Reverses the constructor: it clears the fragment's view fields, then detaches every listener
   * that was attached. After that, the views no longer reach the fragment through the captured
   * target.
   */
  @Override
  public void unbind() {
    // The local copy lets the field be cleared first while the fragment stays reachable for the
    // nulling below.
    TopupFragment target = this.target;
    // A second call finds null here and throws, so unbind must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fragment fields the constructor set, in the same order. The cancel and back
    // buttons have no fragment field and do not appear here.
    target.rootLayout = null;
    target.scrollView = null;
    target.errorView = null;
    target.textViewUserData = null;
    target.swipeRefreshLayout = null;
    target.containerOne = null;
    target.containerTwo = null;
    target.containerThree = null;
    target.containerFour = null;
    target.editTextVoucher = null;
    target.buttonVoucherSubmit = null;
    target.tilVoucher = null;
    target.amountSpinner = null;
    target.textViewBalance = null;
    target.textViewDirectDebitAmountInfo = null;
    target.textViewDirectDebitInfo = null;
    target.textViewDirectDebitVerificationInfo = null;
    target.buttonDirectDebitSetup = null;
    target.buttonDirectDebitSubmit = null;
    target.textViewDirectDebitHeader = null;
    target.textViewComfortTopupHeader = null;
    target.buttonComfortTopupSetup = null;
    target.buttonComfortTopupSubmit = null;
    target.buttonComfortTopupCancel = null;
    target.textViewComfortVerificationInfo = null;
    target.textViewComfortInfo = null;
    target.containerAutoTopupBankDataVerification = null;
    target.containerAutoTopupNoBankData = null;
    target.containerAutoTopupCancel = null;
    target.containerAutoTopupSetup = null;
    target.buttonAutoTopupBalance = null;
    target.buttonAutoTopupMonthly = null;
    target.containerAutoTopupMonthlySetup = null;
    target.radioButtonMonthlyAutoTopupBegin = null;
    target.radioButtonMonthlyAutoTopupMiddle = null;
    target.containerAutoTopupBalanceSetup = null;
    target.spinnerAutoTopupAmount = null;
    target.buttonAutoTopupSetupBankData = null;
    target.buttonAutoTopupMonthlySetup = null;
    target.buttonAutoTopupBalanceSetup = null;
    target.autoTopupHeader = null;

    // The voucher view had two listeners, so both are removed. The watcher is removed using the
    // stored instance before that field is nulled; nulling it first would leave the watcher
    // attached.
    if (voucherView != null) {
      voucherView.setOnFocusChangeListener(null);
      ((TextView) voucherView).removeTextChangedListener(voucherTextWatcher);
      voucherTextWatcher = null;
      voucherView = null;
    }
    // Each remaining block detaches one click listener and drops the stored view. A null field
    // means the constructor found no view for that id, so there is nothing to detach.
    if (voucherSubmitView != null) {
      voucherSubmitView.setOnClickListener(null);
      voucherSubmitView = null;
    }
    if (directDebitSetupView != null) {
      directDebitSetupView.setOnClickListener(null);
      directDebitSetupView = null;
    }
    if (directDebitSubmitView != null) {
      directDebitSubmitView.setOnClickListener(null);
      directDebitSubmitView = null;
    }
    if (directDebitHeaderView != null) {
      directDebitHeaderView.setOnClickListener(null);
      directDebitHeaderView = null;
    }
    if (comfortHeaderView != null) {
      comfortHeaderView.setOnClickListener(null);
      comfortHeaderView = null;
    }
    if (comfortSetupView != null) {
      comfortSetupView.setOnClickListener(null);
      comfortSetupView = null;
    }
    if (comfortSubmitView != null) {
      comfortSubmitView.setOnClickListener(null);
      comfortSubmitView = null;
    }
    if (comfortCancelView != null) {
      comfortCancelView.setOnClickListener(null);
      comfortCancelView = null;
    }
    if (autoTopupBalanceOptionView != null) {
      autoTopupBalanceOptionView.setOnClickListener(null);
      autoTopupBalanceOptionView = null;
    }
    if (autoTopupMonthlyOptionView != null) {
      autoTopupMonthlyOptionView.setOnClickListener(null);
      autoTopupMonthlyOptionView = null;
    }
    if (autoTopupBankDataSetupView != null) {
      autoTopupBankDataSetupView.setOnClickListener(null);
      autoTopupBankDataSetupView = null;
    }
    if (autoTopupMonthlySubmitView != null) {
      autoTopupMonthlySubmitView.setOnClickListener(null);
      autoTopupMonthlySubmitView = null;
    }
    if (autoTopupBalanceSubmitView != null) {
      autoTopupBalanceSubmitView.setOnClickListener(null);
      autoTopupBalanceSubmitView = null;
    }
    if (autoTopupHeaderView != null) {
      autoTopupHeaderView.setOnClickListener(null);
      autoTopupHeaderView = null;
    }
    if (autoTopupCancelView != null) {
      autoTopupCancelView.setOnClickListener(null);
      autoTopupCancelView = null;
    }
    // The back-button fields are cleared last, in the same order the constructor wired them.
    if (this.monthlyBackView != null) {
      this.monthlyBackView.setOnClickListener(null);
      this.monthlyBackView = null;
    }
    if (this.balanceBackView != null) {
      this.balanceBackView.setOnClickListener(null);
      this.balanceBackView = null;
    }
  }
}
