/*
 * Gives typed access to the email verification screen's views, including a nested binding for its
 * included bullet list. inflate builds the tree from R.layout.fragment_email_verification and
 * passes it to bind. bind looks up each id in order, binds the included layout through
 * ViewEmailVerificationBulletsBinding.bind, and either returns a complete binding or throws,
 * naming the missing view. The root is a FrameLayout under which both the content group
 * clEmailverification and errorViewEmailVerification are found.
 */
package com.lordalin.de.fonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;

/**
 * Binding for R.layout.fragment_email_verification: the state texts and buttons, the included
 * bullet list and the error view.
 */
public final class FragmentEmailVerificationBinding {
  /**
   * Cast from the view given to bind; getRoot returns this same instance.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnEmailverificationAddEmail;

  @NonNull
  public final MaterialButton btnEmailverificationChangeEmail;

  @NonNull
  public final MaterialButton btnEmailverificationOpenEmail;

  @NonNull
  public final MaterialButton btnEmailverificationResendVerifyEmail;

  /**
   * The content container is bound as one view in addition to the buttons and texts found inside
   * it.
   */
  @NonNull
  public final ConstraintLayout clEmailverification;

  @NonNull
  public final GenericEmptyScreenErrorView errorViewEmailVerification;

  @NonNull
  public final AppCompatTextView textEmailverificationHeader;

  /**
   * This field holds the nested binding of the included layout, not a view; the included root view
   * is reached through its getRoot().
   */
  @NonNull
  public final ViewEmailVerificationBulletsBinding tvEmailVerificationBullets;

  @NonNull
  public final AppCompatTextView tvEmailverificationResendDone;

  /**
   * Private; bind is the only path in and passes only views it has found.
   */
  private FragmentEmailVerificationBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnEmailverificationAddEmail,
      @NonNull MaterialButton btnEmailverificationChangeEmail,
      @NonNull MaterialButton btnEmailverificationOpenEmail,
      @NonNull MaterialButton btnEmailverificationResendVerifyEmail,
      @NonNull ConstraintLayout clEmailverification,
      @NonNull GenericEmptyScreenErrorView errorViewEmailVerification,
      @NonNull AppCompatTextView textEmailverificationHeader,
      @NonNull ViewEmailVerificationBulletsBinding tvEmailVerificationBullets,
      @NonNull AppCompatTextView tvEmailverificationResendDone) {
    this.rootView = rootView;
    this.btnEmailverificationAddEmail = btnEmailverificationAddEmail;
    this.btnEmailverificationChangeEmail = btnEmailverificationChangeEmail;
    this.btnEmailverificationOpenEmail = btnEmailverificationOpenEmail;
    this.btnEmailverificationResendVerifyEmail = btnEmailverificationResendVerifyEmail;
    this.clEmailverification = clEmailverification;
    this.errorViewEmailVerification = errorViewEmailVerification;
    this.textEmailverificationHeader = textEmailverificationHeader;
    this.tvEmailVerificationBullets = tvEmailVerificationBullets;
    this.tvEmailverificationResendDone = tvEmailverificationResendDone;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes have no container to be applied against and
   * are dropped.
   */
  @NonNull
  public static FragmentEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the root is then added with
   * parent.addView.
   */
  @NonNull
  public static FragmentEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching happens in the separate step
    // below.
    View root = inflater.inflate(R.layout.fragment_email_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs every lookup immediately, so a layout lacking any required view throws from
    // inflate itself.
    return bind(root);
  }

  @NonNull
  public static FragmentEmailVerificationBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, and after a failed lookup, the one to report.
    int id;
    // A null from any lookup breaks to the throw below with id still set; only a full pass reaches
    // the return inside.
    missingId: {
      id = R.id.btn_emailverification_add_email;
      MaterialButton btnEmailverificationAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailverificationAddEmail == null) {
        break missingId;
      }

      id = R.id.btn_emailverification_change_email;
      MaterialButton btnEmailverificationChangeEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailverificationChangeEmail == null) {
        break missingId;
      }

      id = R.id.btn_emailverification_open_email;
      MaterialButton btnEmailverificationOpenEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailverificationOpenEmail == null) {
        break missingId;
      }

      id = R.id.btn_emailverification_resend_verify_email;
      MaterialButton btnEmailverificationResendVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailverificationResendVerifyEmail == null) {
        break missingId;
      }

      id = R.id.cl_emailverification;
      ConstraintLayout clEmailverification = ViewBindings.findChildViewById(rootView, id);
      if (clEmailverification == null) {
        break missingId;
      }

      id = R.id.error_view_email_verification;
      GenericEmptyScreenErrorView errorViewEmailVerification = ViewBindings.findChildViewById(rootView, id);
      if (errorViewEmailVerification == null) {
        break missingId;
      }

      id = R.id.text_emailverification_header;
      AppCompatTextView textEmailverificationHeader = ViewBindings.findChildViewById(rootView, id);
      if (textEmailverificationHeader == null) {
        break missingId;
      }

      id = R.id.tv_email_verification_bullets;
      // The included layout is found by the id set on the include and taken as a plain View, since
      // its own type is checked by the nested bind.
      View tvEmailVerificationBulletsView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailVerificationBulletsView == null) {
        break missingId;
      }
      // The nested bind checks its own children. If tv_emailverification_top is missing, it throws
      // with its own message, and the lookup of tv_emailverification_resend_done below never runs.
      ViewEmailVerificationBulletsBinding tvEmailVerificationBullets = ViewEmailVerificationBulletsBinding.bind(tvEmailVerificationBulletsView);

      id = R.id.tv_emailverification_resend_done;
      AppCompatTextView tvEmailverificationResendDone = ViewBindings.findChildViewById(rootView,
          id);
      if (tvEmailverificationResendDone == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a different root type throws
      // ClassCastException here.
      return new FragmentEmailVerificationBinding((FrameLayout) rootView,
          btnEmailverificationAddEmail, btnEmailverificationChangeEmail,
          btnEmailverificationOpenEmail, btnEmailverificationResendVerifyEmail,
          clEmailverification, errorViewEmailVerification, textEmailverificationHeader,
          tvEmailVerificationBullets, tvEmailverificationResendDone);
    }
    // Resolves the failing id to a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
