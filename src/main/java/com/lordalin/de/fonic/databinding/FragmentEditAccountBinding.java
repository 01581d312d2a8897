/*
 * Gives typed access to the eleven views of the edit account form, and the layout must contain
 * each of them. inflate builds the view tree from R.layout.fragment_edit_account and hands it to
 * bind. bind looks up each child by id in a fixed order and either returns a binding with every
 * field set or throws, naming the first id it could not find.
 */
package com.lordalin.de.fonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lordalin.de.fonic.ui.helper.ClearableEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import de.fonic.lidl.R;

/**
 * Binding for R.layout.fragment_edit_account: the edit form of one stored login (name, number,
 * avatar) with save and logout.
 */
public final class FragmentEditAccountBinding {
  /**
   * The layout's top view, taken from the view passed to bind and cast to ConstraintLayout;
   * getRoot returns this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonActivateSim;

  @NonNull
  public final AppCompatImageButton buttonEaClose;

  @NonNull
  public final AppCompatImageButton buttonEaEdit;

  @NonNull
  public final MaterialButton buttonEaLogout;

  @NonNull
  public final MaterialButton buttonEaSubmit;

  @NonNull
  public final AppCompatButton buttonForgotPassword;

  /**
   * The lookup returns whatever view carries this id, so a view of another class than
   * ClearableEditText fails with ClassCastException at its assignment in bind.
   */
  @NonNull
  public final ClearableEditText edittextEaMsisdn;

  @NonNull
  public final ClearableEditText edittextEaName;

  @NonNull
  public final CircleImageView imgEaProfile;

  @NonNull
  public final AppCompatTextView textEaHeader;

  @NonNull
  public final TextInputLayout tilEaMsisdn;

  /**
   * Private, so instances come only from bind, which passes in views it has actually found.
   */
  private FragmentEditAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonActivateSim,
      @NonNull AppCompatImageButton buttonEaClose,
      @NonNull AppCompatImageButton buttonEaEdit,
      @NonNull MaterialButton buttonEaLogout,
      @NonNull MaterialButton buttonEaSubmit,
      @NonNull AppCompatButton buttonForgotPassword,
      @NonNull ClearableEditText edittextEaMsisdn,
      @NonNull ClearableEditText edittextEaName,
      @NonNull CircleImageView imgEaProfile,
      @NonNull AppCompatTextView textEaHeader,
      @NonNull TextInputLayout tilEaMsisdn) {
    this.rootView = rootView;
    this.buttonActivateSim = buttonActivateSim;
    this.buttonEaClose = buttonEaClose;
    this.buttonEaEdit = buttonEaEdit;
    this.buttonEaLogout = buttonEaLogout;
    this.buttonEaSubmit = buttonEaSubmit;
    this.buttonForgotPassword = buttonForgotPassword;
    this.edittextEaMsisdn = edittextEaMsisdn;
    this.edittextEaName = edittextEaName;
    this.imgEaProfile = imgEaProfile;
    this.textEaHeader = textEaHeader;
    this.tilEaMsisdn = tilEaMsisdn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the layout_
   * attributes of the layout's root are dropped.
   */
  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so the root's layout params are built for that container;
   * attaching is left to the explicit addView below, which needs a non-null parent when
   * attachToParent is true.
   */
  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind either returns a complete binding or throws, so a layout missing any of the eleven ids
    // fails at inflation rather than later.
    return bind(root);
  }

  @NonNull
  public static FragmentEditAccountBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is read after the labeled block only when a
    // lookup has failed.
    int id;
    // Any lookup that returns null breaks out of this block to the throw below; the return inside
    // runs only when all eleven succeed. Example: if img_ea_profile is absent, the first eight
    // lookups pass, id is set to R.id.img_ea_profile, and the break reaches the throw with that
    // id.
    missingId: {
      id = R.id.button_activate_sim;
      AppCompatButton buttonActivateSim = ViewBindings.findChildViewById(rootView, id);
      if (buttonActivateSim == null) {
        break missingId;
      }

      id = R.id.button_ea_close;
      AppCompatImageButton buttonEaClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonEaClose == null) {
        break missingId;
      }

      id = R.id.button_ea_edit;
      AppCompatImageButton buttonEaEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEaEdit == null) {
        break missingId;
      }

      id = R.id.button_ea_logout;
      MaterialButton buttonEaLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonEaLogout == null) {
        break missingId;
      }

      id = R.id.button_ea_submit;
      MaterialButton buttonEaSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEaSubmit == null) {
        break missingId;
      }

      id = R.id.button_forgot_password;
      AppCompatButton buttonForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotPassword == null) {
        break missingId;
      }

      id = R.id.edittext_ea_msisdn;
      ClearableEditText edittextEaMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (edittextEaMsisdn == null) {
        break missingId;
      }

      id = R.id.edittext_ea_name;
      ClearableEditText edittextEaName = ViewBindings.findChildViewById(rootView, id);
      if (edittextEaName == null) {
        break missingId;
      }

      id = R.id.img_ea_profile;
      CircleImageView imgEaProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgEaProfile == null) {
        break missingId;
      }

      id = R.id.text_ea_header;
      AppCompatTextView textEaHeader = ViewBindings.findChildViewById(rootView, id);
      if (textEaHeader == null) {
        break missingId;
      }

      id = R.id.til_ea_msisdn;
      TextInputLayout tilEaMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (tilEaMsisdn == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a ConstraintLayout; the arguments follow the
      // constructor's order.
      return new FragmentEditAccountBinding((ConstraintLayout) rootView, buttonActivateSim,
          buttonEaClose, buttonEaEdit, buttonEaLogout, buttonEaSubmit, buttonForgotPassword,
          edittextEaMsisdn, edittextEaName, imgEaProfile, textEaHeader, tilEaMsisdn);
    }
    // Turns the failing id into its resource name, such as package:id/img_ea_profile, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a missing view fails at bind instead of at the first
    // use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
