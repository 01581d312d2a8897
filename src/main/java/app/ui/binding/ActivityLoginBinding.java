/*
 * Gives typed access to the views of the activity_login layout, whose root is a ScrollView.
 * inflate creates the layout and passes its root to bind. bind resolves each required id in a
 * fixed order and either builds the object through the private constructor or throws a
 * NullPointerException naming the first id it could not find. Views such as cardInfo, cardMain,
 * logo and viewDivider must be present but are not exposed as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.lordalin.de.fonic.ui.helper.ClearableEditText;

import de.fonic.lidl.R;

/**
 * Instances exist only through bind, and every field is final, so a binding always refers to the
 * single view tree it was built from.
 */
public final class ActivityLoginBinding {
  /**
   * Stored after bind casts its argument to ScrollView. getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton activateSimButton;

  @NonNull
  public final Button dummyLoginButton;

  @NonNull
  public final AppCompatButton forgotPasswordButton;

  @NonNull
  public final AppCompatButton helpButton;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final ClearableEditText msisdnEditText;

  @NonNull
  public final ClearableEditText passwordEditText;

  /**
   * This is the ConstraintLayout found under login_scroll_view, not the ScrollView root. The root
   * is reachable only through getRoot.
   */
  @NonNull
  public final ConstraintLayout loginScrollView;

  @NonNull
  public final TextInputLayout msisdnLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final SwitchCompat saveCredentialsSwitch;

  @NonNull
  public final AppCompatTextView saveCredentialsDescription;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Takes all eighteen resolved views but keeps fourteen. cardInfo, cardMain, logo and viewDivider
   * are accepted and not stored.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton activateSimButton, @NonNull Button dummyLoginButton,
      @NonNull AppCompatButton forgotPasswordButton, @NonNull AppCompatButton helpButton,
      @NonNull MaterialButton submitButton, @NonNull MaterialCardView cardInfo,
      @NonNull MaterialCardView cardMain, @NonNull ClearableEditText msisdnEditText,
      @NonNull ClearableEditText passwordEditText, @NonNull ConstraintLayout loginScrollView,
      @NonNull TextInputLayout msisdnLayout, @NonNull TextInputLayout passwordLayout,
      @NonNull AppCompatImageView logo, @NonNull SwitchCompat saveCredentialsSwitch,
      @NonNull AppCompatTextView saveCredentialsDescription, @NonNull AppCompatTextView titleText,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.activateSimButton = activateSimButton;
    this.dummyLoginButton = dummyLoginButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.helpButton = helpButton;
    this.submitButton = submitButton;
    this.msisdnEditText = msisdnEditText;
    this.passwordEditText = passwordEditText;
    this.loginScrollView = loginScrollView;
    this.msisdnLayout = msisdnLayout;
    this.passwordLayout = passwordLayout;
    this.saveCredentialsSwitch = saveCredentialsSwitch;
    this.saveCredentialsDescription = saveCredentialsDescription;
    this.titleText = titleText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that passes a null parent and false. The root is therefore never
   * attached, and no layout params are generated from a parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means addView below is the only place the root gets attached, so it is
    // never added twice.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // attachToParent true requires a non-null parent. With null, addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required id below rootView. It throws NullPointerException for the first missing
   * one and ClassCastException if rootView is not a ScrollView or a found view has another type.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so the error path after the block knows which
    // view was missing.
    int id;
    // A failed lookup breaks to the error path, while full success returns inside the block. Only
    // the first missing id in lookup order is reported.
    missingId: {
      id = R.id.button_activate_sim;
      AppCompatButton activateSimButton = ViewBindings.findChildViewById(rootView, id);
      if (activateSimButton == null) {
        break missingId;
      }

      // dummyLoginButton is required like every other id, so a layout without it makes bind throw.
      id = R.id.button_dummy_login;
      Button dummyLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (dummyLoginButton == null) {
        break missingId;
      }

      id = R.id.button_forgot_password;
      AppCompatButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.button_help;
      AppCompatButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.button_submit;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.card_info;
      MaterialCardView cardInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardInfo == null) {
        break missingId;
      }

      id = R.id.card_main;
      MaterialCardView cardMain = ViewBindings.findChildViewById(rootView, id);
      if (cardMain == null) {
        break missingId;
      }

      id = R.id.login_edittext_msisdn;
      ClearableEditText msisdnEditText = ViewBindings.findChildViewById(rootView, id);
      if (msisdnEditText == null) {
        break missingId;
      }

      id = R.id.login_edittext_password;
      ClearableEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.login_scroll_view;
      ConstraintLayout loginScrollView = ViewBindings.findChildViewById(rootView, id);
      if (loginScrollView == null) {
        break missingId;
      }

      id = R.id.login_til_msisdn;
      TextInputLayout msisdnLayout = ViewBindings.findChildViewById(rootView, id);
      if (msisdnLayout == null) {
        break missingId;
      }

      id = R.id.login_til_password;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.switch_save_credentials;
      SwitchCompat saveCredentialsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (saveCredentialsSwitch == null) {
        break missingId;
      }

      id = R.id.text_save_credentials_description;
      AppCompatTextView saveCredentialsDescription = ViewBindings.findChildViewById(rootView, id);
      if (saveCredentialsDescription == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Declared as plain View, so any view type under view_divider satisfies the lookup without a
      // cast failure.
      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every child lookup succeeded, so a wrong root type
      // is detected last.
      return new ActivityLoginBinding((ScrollView) rootView, activateSimButton, dummyLoginButton,
          forgotPasswordButton, helpButton, submitButton, cardInfo, cardMain, msisdnEditText,
          passwordEditText, loginScrollView, msisdnLayout, passwordLayout, logo,
          saveCredentialsSwitch, saveCredentialsDescription, titleText, viewDivider);
    }
    // Converts the failing id to its resource name for the message. getResourceName throws
    // Resources.NotFoundException if the id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
