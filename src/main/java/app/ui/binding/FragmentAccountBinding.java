/*
 * Binds the fragment_account layout: a FrameLayout root holding a logout button, four cards, many
 * LinearLayout rows and a nested user header. inflate creates the layout and passes its root to
 * bind, which searches for each child by id in a fixed sequence, wraps the header in a
 * HeaderUserDataBinding, and throws a NullPointerException naming the first id it cannot find. On
 * success the holder exposes the button, the rows and the header binding as final fields, so
 * callers reach each view without further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

/**
 * Holds the account screen's views once bind has checked that every required child exists; all
 * fields are final and set once in the constructor.
 */
public final class FragmentAccountBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the id button_logout, so the field name and the layout id differ.
   */
  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final LinearLayout llBankdata;

  @NonNull
  public final LinearLayout llCashout;

  @NonNull
  public final LinearLayout llChangePassword;

  @NonNull
  public final LinearLayout llChangeuser;

  @NonNull
  public final LinearLayout llDatasomething;

  @NonNull
  public final LinearLayout llDownloaddata;

  @NonNull
  public final LinearLayout llEntgeltnachweise;

  @NonNull
  public final LinearLayout llLockNumbers;

  @NonNull
  public final LinearLayout llLockSimCard;

  @NonNull
  public final LinearLayout llLogins;

  @NonNull
  public final LinearLayout llManageSessions;

  @NonNull
  public final LinearLayout llNumberPortability;

  @NonNull
  public final LinearLayout llPaymentRecord;

  @NonNull
  public final LinearLayout llPersonalData;

  @NonNull
  public final LinearLayout llPhoneSettings;

  @NonNull
  public final LinearLayout llPhonebookRecord;

  @NonNull
  public final LinearLayout llPinpuk;

  @NonNull
  public final LinearLayout llReplacementSim;

  @NonNull
  public final LinearLayout llUmsatzsteuerbelege;

  @NonNull
  public final LinearLayout llUsageData;

  /**
   * A nested binding rather than a view: the header's title and profile image are reached through
   * it, and the header view itself through its getRoot.
   */
  @NonNull
  public final HeaderUserDataBinding userHeaderAccount;

  @NonNull
  public final LinearLayout llDatenverbrauch;

  @NonNull
  public final LinearLayout llHandyShop;

  @NonNull
  public final LinearLayout llPostbox;

  /**
   * Receives every looked-up view in lookup order, with the header already wrapped in its binding.
   */
  private FragmentAccountBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton logoutButton, @NonNull MaterialCardView cardAccount,
      @NonNull MaterialCardView cardAccountSessions,
      @NonNull MaterialCardView cardLinksettings, @NonNull MaterialCardView cardService,
      @NonNull LinearLayout llBankdata, @NonNull LinearLayout llCashout,
      @NonNull LinearLayout llChangePassword, @NonNull LinearLayout llChangeuser,
      @NonNull LinearLayout llDatasomething, @NonNull LinearLayout llDownloaddata,
      @NonNull LinearLayout llEntgeltnachweise, @NonNull LinearLayout llLockNumbers,
      @NonNull LinearLayout llLockSimCard, @NonNull LinearLayout llLogins,
      @NonNull LinearLayout llManageSessions, @NonNull LinearLayout llNumberPortability,
      @NonNull LinearLayout llPaymentRecord, @NonNull LinearLayout llPersonalData,
      @NonNull LinearLayout llPhoneSettings, @NonNull LinearLayout llPhonebookRecord,
      @NonNull LinearLayout llPinpuk, @NonNull LinearLayout llReplacementSim,
      @NonNull LinearLayout llUmsatzsteuerbelege, @NonNull LinearLayout llUsageData,
      @NonNull HeaderUserDataBinding userHeaderAccount, @NonNull LinearLayout llDatenverbrauch,
      @NonNull LinearLayout llHandyShop, @NonNull LinearLayout llPostbox) {
    this.rootView = rootView;
    this.logoutButton = logoutButton;
    this.llBankdata = llBankdata;
    this.llCashout = llCashout;
    this.llChangePassword = llChangePassword;
    this.llChangeuser = llChangeuser;
    this.llDatasomething = llDatasomething;
    this.llDownloaddata = llDownloaddata;
    this.llEntgeltnachweise = llEntgeltnachweise;
    this.llLockNumbers = llLockNumbers;
    this.llLockSimCard = llLockSimCard;
    this.llLogins = llLogins;
    this.llManageSessions = llManageSessions;
    this.llNumberPortability = llNumberPortability;
    this.llPaymentRecord = llPaymentRecord;
    this.llPersonalData = llPersonalData;
    this.llPhoneSettings = llPhoneSettings;
    this.llPhonebookRecord = llPhonebookRecord;
    this.llPinpuk = llPinpuk;
    this.llReplacementSim = llReplacementSim;
    this.llUmsatzsteuerbelege = llUmsatzsteuerbelege;
    this.llUsageData = llUsageData;
    this.userHeaderAccount = userHeaderAccount;
    this.llDatenverbrauch = llDatenverbrauch;
    this.llHandyShop = llHandyShop;
    this.llPostbox = llPostbox;
  }

  /**
   * Returns the same view that was passed to bind, typed as FrameLayout.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the FrameLayout root, not parent, and bind
    // runs on the layout itself; parent still provides layout params. If attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Unlike several of the smaller bindings, no root cast precedes the lookups here, so the
      // logout button is the first thing checked.
      id = R.id.button_logout;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      // Each card is required: a missing card aborts binding exactly as a missing row does.
      id = R.id.card_account;
      MaterialCardView cardAccount = ViewBindings.findChildViewById(rootView, id);
      if (cardAccount == null) {
        break missingId;
      }

      id = R.id.card_account_sessions;
      MaterialCardView cardAccountSessions = ViewBindings.findChildViewById(rootView, id);
      if (cardAccountSessions == null) {
        break missingId;
      }

      id = R.id.card_linksettings;
      MaterialCardView cardLinksettings = ViewBindings.findChildViewById(rootView, id);
      if (cardLinksettings == null) {
        break missingId;
      }

      id = R.id.card_service;
      MaterialCardView cardService = ViewBindings.findChildViewById(rootView, id);
      if (cardService == null) {
        break missingId;
      }

      // The ll_ rows follow in a fixed order; when several are missing, the earliest one here is
      // the one named in the exception.
      id = R.id.ll_bankdata;
      LinearLayout llBankdata = ViewBindings.findChildViewById(rootView, id);
      if (llBankdata == null) {
        break missingId;
      }

      id = R.id.ll_cashout;
      LinearLayout llCashout = ViewBindings.findChildViewById(rootView, id);
      if (llCashout == null) {
        break missingId;
      }

      id = R.id.ll_change_password;
      LinearLayout llChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (llChangePassword == null) {
        break missingId;
      }

      id = R.id.ll_changeuser;
      LinearLayout llChangeuser = ViewBindings.findChildViewById(rootView, id);
      if (llChangeuser == null) {
        break missingId;
      }

      id = R.id.ll_datasomething;
      LinearLayout llDatasomething = ViewBindings.findChildViewById(rootView, id);
      if (llDatasomething == null) {
        break missingId;
      }

      id = R.id.ll_downloaddata;
      LinearLayout llDownloaddata = ViewBindings.findChildViewById(rootView, id);
      if (llDownloaddata == null) {
        break missingId;
      }

      id = R.id.ll_entgeltnachweise;
      LinearLayout llEntgeltnachweise = ViewBindings.findChildViewById(rootView, id);
      if (llEntgeltnachweise == null) {
        break missingId;
      }

      id = R.id.ll_lock_numbers;
      LinearLayout llLockNumbers = ViewBindings.findChildViewById(rootView, id);
      if (llLockNumbers == null) {
        break missingId;
      }

      id = R.id.ll_lock_sim_card;
      LinearLayout llLockSimCard = ViewBindings.findChildViewById(rootView, id);
      if (llLockSimCard == null) {
        break missingId;
      }

      id = R.id.ll_logins;
      LinearLayout llLogins = ViewBindings.findChildViewById(rootView, id);
      if (llLogins == null) {
        break missingId;
      }

      id = R.id.ll_manage_sessions;
      LinearLayout llManageSessions = ViewBindings.findChildViewById(rootView, id);
      if (llManageSessions == null) {
        break missingId;
      }

      id = R.id.ll_number_portability;
      LinearLayout llNumberPortability = ViewBindings.findChildViewById(rootView, id);
      if (llNumberPortability == null) {
        break missingId;
      }

      id = R.id.ll_payment_record;
      LinearLayout llPaymentRecord = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentRecord == null) {
        break missingId;
      }

      id = R.id.ll_personal_data;
      LinearLayout llPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (llPersonalData == null) {
        break missingId;
      }

      id = R.id.ll_phone_settings;
      LinearLayout llPhoneSettings = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneSettings == null) {
        break missingId;
      }

      id = R.id.ll_phonebook_record;
      LinearLayout llPhonebookRecord = ViewBindings.findChildViewById(rootView, id);
      if (llPhonebookRecord == null) {
        break missingId;
      }

      id = R.id.ll_pinpuk;
      LinearLayout llPinpuk = ViewBindings.findChildViewById(rootView, id);
      if (llPinpuk == null) {
        break missingId;
      }

      id = R.id.ll_replacement_sim;
      LinearLayout llReplacementSim = ViewBindings.findChildViewById(rootView, id);
      if (llReplacementSim == null) {
        break missingId;
      }

      id = R.id.ll_umsatzsteuerbelege;
      LinearLayout llUmsatzsteuerbelege = ViewBindings.findChildViewById(rootView, id);
      if (llUmsatzsteuerbelege == null) {
        break missingId;
      }

      id = R.id.ll_usage_data;
      LinearLayout llUsageData = ViewBindings.findChildViewById(rootView, id);
      if (llUsageData == null) {
        break missingId;
      }

      // The header is found as a plain View and then bound on its own, so its type is not checked
      // at this step.
      id = R.id.user_header_account;
      View userHeaderAccount = ViewBindings.findChildViewById(rootView, id);
      if (userHeaderAccount == null) {
        break missingId;
      }
      // HeaderUserDataBinding.bind can throw for a missing header child, and the message then
      // names that child's id rather than user_header_account; because this runs before the last
      // three rows are checked, a header fault is reported even if a later row is also missing.
      HeaderUserDataBinding binding_userHeaderAccount = HeaderUserDataBinding.bind(userHeaderAccount);

      id = R.id.ll_datenverbrauch;
      LinearLayout llDatenverbrauch = ViewBindings.findChildViewById(rootView, id);
      if (llDatenverbrauch == null) {
        break missingId;
      }

      id = R.id.ll_handy_shop;
      LinearLayout llHandyShop = ViewBindings.findChildViewById(rootView, id);
      if (llHandyShop == null) {
        break missingId;
      }

      id = R.id.ll_postbox;
      LinearLayout llPostbox = ViewBindings.findChildViewById(rootView, id);
      if (llPostbox == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every child lookup has succeeded, so a
      // wrong root type shows up as ClassCastException only for an otherwise complete layout.
      return new FragmentAccountBinding((FrameLayout) rootView, logoutButton, cardAccount,
          cardAccountSessions, cardLinksettings, cardService, llBankdata, llCashout,
          llChangePassword, llChangeuser, llDatasomething, llDownloaddata, llEntgeltnachweise,
          llLockNumbers, llLockSimCard, llLogins, llManageSessions, llNumberPortability,
          llPaymentRecord, llPersonalData, llPhoneSettings, llPhonebookRecord, llPinpuk,
          llReplacementSim, llUmsatzsteuerbelege, llUsageData, binding_userHeaderAccount,
          llDatenverbrauch, llHandyShop, llPostbox);
    }
    // Example: with every view present except ll_pinpuk, the lookups succeed through
    // ll_phonebook_record, id then holds R.id.ll_pinpuk, and the thrown message ends with that
    // entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
