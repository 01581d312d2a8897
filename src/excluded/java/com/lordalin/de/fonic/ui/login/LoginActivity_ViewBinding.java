/*
 * Binds a LoginActivity to its layout. It stores views in activity fields and wires both
 * credential inputs to a shared focus handler and a shared text-change handler. It also attaches
 * debounced click handlers to five views and loads two error messages from resources. For focus
 * changes the activity receives the view that changed; for text edits it receives no argument and
 * must read both inputs itself. The text watchers are kept in fields because
 * removeTextChangedListener needs the same instance that was added. unbind reverses the wiring
 * once; a second call throws.
 */
package com.lordalin.de.fonic.ui.login;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled when unbind starts; a second unbind detects the null and throws.
   */
  private LoginActivity target;

  private View viewMsisdn;

  /**
   * The watcher must be kept, because removing a text listener requires the exact instance that
   * was added, and the anonymous watcher has no other reference.
   */
  private TextWatcher msisdnTextWatcher;

  private View viewPassword;

  private TextWatcher passwordTextWatcher;

  private View viewLoginSubmit;

  private View viewSwitchText;

  private View viewForgotPassword;

  private View viewActivateSim;

  private View viewHelp;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.login_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The description names the field and both methods, so a missing id reports every binding that
    // depends on this view.
    view = Utils.findRequiredView(source, R.id.login_edittext_msisdn, "field 'msisdnEditText', method 'onFocusChange', and method 'afterCredentialInputChange'");
    target.msisdnEditText = Utils.castView(view, R.id.login_edittext_msisdn, "field 'msisdnEditText'", TextInputEditText.class);
    viewMsisdn = view;
    // The focus listener is not debounced. Every focus gain and loss reaches onFocusChange with v,
    // which is how the activity tells the MSISDN input from the password input.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    // Only afterTextChanged acts. Any edit to the field, whether typed, pasted or set in code,
    // calls afterCredentialInputChange once after the text has changed.
    msisdnTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterCredentialInputChange();
      }
    };
    ((TextView) view).addTextChangedListener(msisdnTextWatcher);
    // Same wiring as the MSISDN input, and both route to the same two handlers, so the handlers
    // must not assume which field changed.
    view = Utils.findRequiredView(source, R.id.login_edittext_password, "field 'passwordEditText', method 'onFocusChange', and method 'afterCredentialInputChange'");
    target.passwordEditText = Utils.castView(view, R.id.login_edittext_password, "field 'passwordEditText'", TextInputEditText.class);
    viewPassword = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    // The password field gets its own watcher instance so that each field's watcher can be removed
    // from that field alone.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterCredentialInputChange();
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    target.msisdnTextInputLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_msisdn, "field 'msisdnTextInputLayout'", TextInputLayout.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_password, "field 'passwordTextInputLayout'", TextInputLayout.class);
    target.switchSaveCredentials = Utils.findRequiredViewAsType(source, R.id.login_switch_save_credentials, "field 'switchSaveCredentials'", SwitchCompat.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_indicator_progress, "field 'progressBar'", ProgressBar.class);
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.login_imageview_logo, "field 'imageViewLogo'", ImageView.class);
    // otherActionsContainer is bound without a class check, so any view type under this id is
    // accepted.
    target.otherActionsContainer = Utils.findRequiredView(source, R.id.login_container_other_actions, "field 'otherActionsContainer'");
    target.title = Utils.findRequiredViewAsType(source, R.id.login_textview_title, "field 'title'", TextView.class);
    // Login submit is debounced, so a rapid double tap calls attemptLogin only once per posted
    // click.
    view = Utils.findRequiredView(source, R.id.button_login_submit, "field 'buttonLoginSubmit' and method 'attemptLogin'");
    target.buttonLoginSubmit = Utils.castView(view, R.id.button_login_submit, "field 'buttonLoginSubmit'", Button.class);
    viewLoginSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.attemptLogin();
      }
    });
    // This text view has no activity field; tapping it reaches onSwitchTextClicked, and unbind
    // reaches it only through viewSwitchText.
    view = Utils.findRequiredView(source, R.id.textview_login_switch_save_credentials_description, "method 'onSwitchTextClicked'");
    viewSwitchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button_forgot_password, "method 'forgotPasswordButtonClicked'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPasswordButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button_activate_sim, "method 'activateSimButtonClicked'");
    viewActivateSim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.activateSimButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button_help, "method 'helpClicked'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.helpClicked();
      }
    });
    // The strings are read through the source view's context, so they reflect that context's
    // resources at bind time and are not refreshed later.
    Context context = source.getContext();
    Resources res = context.getResources();
    // These two strings are not cleared by unbind; only view fields and listeners are reset.
    target.errorIncorrectMsisdn = res.getString(R.string.login_error_incorrect_msisdn);
    target.errorIncorrectPassword = res.getString(R.string.login_error_incorrect_password);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is nulled first, so a repeated call fails here and not at the listener views,
    // which are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.msisdnEditText = null;
    target.passwordEditText = null;
    target.msisdnTextInputLayout = null;
    target.passwordTextInputLayout = null;
    target.switchSaveCredentials = null;
    target.progressBar = null;
    target.imageViewLogo = null;
    target.otherActionsContainer = null;
    target.title = null;
    target.buttonLoginSubmit = null;

    // The focus listener is cleared by setting null. The text watcher, however, must be removed
    // with the stored instance, which is why msisdnTextWatcher is nulled only after removal.
    viewMsisdn.setOnFocusChangeListener(null);
    ((TextView) viewMsisdn).removeTextChangedListener(msisdnTextWatcher);
    msisdnTextWatcher = null;
    viewMsisdn = null;
    viewPassword.setOnFocusChangeListener(null);
    ((TextView) viewPassword).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    viewPassword = null;
    // The five click listeners are removed before their views are dropped, because each listener
    // captures the activity.
    viewLoginSubmit.setOnClickListener(null);
    viewLoginSubmit = null;
    viewSwitchText.setOnClickListener(null);
    viewSwitchText = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewActivateSim.setOnClickListener(null);
    viewActivateSim = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
  }
}
