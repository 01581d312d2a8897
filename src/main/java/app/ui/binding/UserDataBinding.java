/*
 * Binds a form layout with an email section and a bank data section, which hold input fields
 * wrapped in TextInputLayouts, check and submit buttons, and several explanatory texts. inflate
 * creates the view tree from its layout resource and hands the root to bind. bind casts the
 * FrameLayout root part way through its run, looks up fifteen child ids in a fixed order and
 * passes everything to the private constructor. The first absent id stops the run with an
 * exception that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lordalin.de.fonic.ui.helper.ClearableEditText;

import de.fonic.lidl.R;

public final class UserDataBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonBankdataCheck;

  @NonNull
  public final MaterialButton buttonBankdataSubmit;

  @NonNull
  public final MaterialButton buttonSubmitEmail;

  /**
   * Custom edit text type taken from an external helper package. bind checks only that a view with
   * edittext_account_id exists, then trusts the declared type through the generic lookup.
   */
  @NonNull
  public final ClearableEditText edittextAccountId;

  @NonNull
  public final ClearableEditText edittextBic;

  @NonNull
  public final ClearableEditText edittextEmail;

  /**
   * Holds the same object as rootView, because bind passes the root cast twice, so this field and
   * getRoot return one FrameLayout.
   */
  @NonNull
  public final FrameLayout rootUd;

  @NonNull
  public final AppCompatTextView textDsgvo;

  @NonNull
  public final AppCompatTextView textDsgvo2;

  @NonNull
  public final AppCompatTextView textShowSepaMandate;

  @NonNull
  public final AppCompatTextView textUdHeader;

  @NonNull
  public final TextInputLayout tilBic;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilIban;

  @NonNull
  public final LinearLayout udBankdataContainer;

  @NonNull
  public final LinearLayout udEmailContainer;

  private UserDataBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton buttonBankdataCheck,
      @NonNull MaterialButton buttonBankdataSubmit, @NonNull MaterialButton buttonSubmitEmail,
      @NonNull ClearableEditText edittextAccountId, @NonNull ClearableEditText edittextBic,
      @NonNull ClearableEditText edittextEmail, @NonNull FrameLayout rootFrame,
      @NonNull AppCompatTextView textBankdataInfo, @NonNull AppCompatTextView textDsgvo,
      @NonNull AppCompatTextView textDsgvo2, @NonNull AppCompatTextView textShowSepaMandate,
      @NonNull AppCompatTextView textUdHeader,
      @NonNull TextInputLayout bicLayout, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputLayout ibanLayout, @NonNull LinearLayout udBankdataContainer,
      @NonNull LinearLayout udEmailContainer) {
    this.rootView = rootView;
    this.buttonBankdataCheck = buttonBankdataCheck;
    this.buttonBankdataSubmit = buttonBankdataSubmit;
    this.buttonSubmitEmail = buttonSubmitEmail;
    this.edittextAccountId = edittextAccountId;
    this.edittextBic = edittextBic;
    this.edittextEmail = edittextEmail;
    // rootFrame is the cast root from bind, which makes rootUd an alias of rootView rather than a
    // separate container.
    this.rootUd = rootFrame;
    this.textDsgvo = textDsgvo;
    this.textDsgvo2 = textDsgvo2;
    this.textShowSepaMandate = textShowSepaMandate;
    this.textUdHeader = textUdHeader;
    this.tilBic = bicLayout;
    this.tilEmail = emailLayout;
    this.tilIban = ibanLayout;
    this.udBankdataContainer = udBankdataContainer;
    this.udEmailContainer = udEmailContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned view is this layout's root, which bind
    // requires. Passing parent still gives that root layout parameters of the parent's type.
    View root = inflater.inflate(R.layout.fragment_user_data, parent, false);
    // Attaching is done by hand only on request, and parent must be non-null when attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDataBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups proceed in declaration order and the first absent one ends the block. For example,
    // if the three buttons and the account id field resolve but edittext_bic does not, the
    // exception names edittext_bic and nothing after it is checked.
    missingId: {
      id = R.id.button_bankdata_check;
      MaterialButton buttonBankdataCheck = ViewBindings.findChildViewById(rootView, id);
      if (buttonBankdataCheck == null) {
        break missingId;
      }

      id = R.id.button_bankdata_submit;
      MaterialButton buttonBankdataSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonBankdataSubmit == null) {
        break missingId;
      }

      id = R.id.button_submit_email;
      MaterialButton buttonSubmitEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmitEmail == null) {
        break missingId;
      }

      id = R.id.edittext_account_id;
      ClearableEditText edittextAccountId = ViewBindings.findChildViewById(rootView, id);
      if (edittextAccountId == null) {
        break missingId;
      }

      id = R.id.edittext_bic;
      ClearableEditText edittextBic = ViewBindings.findChildViewById(rootView, id);
      if (edittextBic == null) {
        break missingId;
      }

      id = R.id.edittext_email;
      ClearableEditText edittextEmail = ViewBindings.findChildViewById(rootView, id);
      if (edittextEmail == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a FrameLayout throws
      // ClassCastException only when the first six views were found. If one of those is absent,
      // the missing-id exception is thrown first.
      FrameLayout rootFrame = (FrameLayout) rootView;

      // id is reassigned after the cast, so a missing text_bankdata_info is still reported under
      // its own name and not under an earlier id.
      id = R.id.text_bankdata_info;
      AppCompatTextView textBankdataInfo = ViewBindings.findChildViewById(rootView, id);
      if (textBankdataInfo == null) {
        break missingId;
      }

      id = R.id.text_dsgvo;
      AppCompatTextView textDsgvo = ViewBindings.findChildViewById(rootView, id);
      if (textDsgvo == null) {
        break missingId;
      }

      id = R.id.text_dsgvo2;
      AppCompatTextView textDsgvo2 = ViewBindings.findChildViewById(rootView, id);
      if (textDsgvo2 == null) {
        break missingId;
      }

      id = R.id.text_show_sepa_mandate;
      AppCompatTextView textShowSepaMandate = ViewBindings.findChildViewById(rootView, id);
      if (textShowSepaMandate == null) {
        break missingId;
      }

      id = R.id.text_ud_header;
      AppCompatTextView textUdHeader = ViewBindings.findChildViewById(rootView, id);
      if (textUdHeader == null) {
        break missingId;
      }

      // The three input layouts are checked in the order bic, email, iban. A layout missing both
      // til_email and til_iban is reported as missing til_email.
      id = R.id.til_bic;
      TextInputLayout bicLayout = ViewBindings.findChildViewById(rootView, id);
      if (bicLayout == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.til_iban;
      TextInputLayout ibanLayout = ViewBindings.findChildViewById(rootView, id);
      if (ibanLayout == null) {
        break missingId;
      }

      // The two section containers come last, so a missing container is reported only after every
      // field, button and text inside the form has resolved.
      id = R.id.ud_bankdata_container;
      LinearLayout udBankdataContainer = ViewBindings.findChildViewById(rootView, id);
      if (udBankdataContainer == null) {
        break missingId;
      }

      id = R.id.ud_email_container;
      LinearLayout udEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (udEmailContainer == null) {
        break missingId;
      }

      // The root is cast again for the first argument; this cannot fail here, since the identical
      // cast at rootFrame already succeeded.
      return new UserDataBinding((FrameLayout) rootView, buttonBankdataCheck, buttonBankdataSubmit,
          buttonSubmitEmail, edittextAccountId, edittextBic, edittextEmail, rootFrame,
          textBankdataInfo, textDsgvo, textDsgvo2, textShowSepaMandate, textUdHeader, bicLayout,
          emailLayout, ibanLayout, udBankdataContainer, udEmailContainer);
    }
    // Reached only through a break, with id holding the first absent view's id. The message
    // carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
