/*
 * Binds the help screen's views to fields of a HelpFragment and routes taps on eight views to the
 * fragment's handler methods. The constructor looks up each view by id in the source tree and
 * stores it in the fragment. It also keeps its own reference to every clickable view, so that
 * unbind can later detach the listeners. Construction comes first; unbind may then run once, and a
 * second call throws because target has already been cleared.
 */
package com.lordalin.de.fonic.ui.help;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class HelpFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind; a null value here is how a repeated
   * unbind is detected.
   */
  private HelpFragment target;

  /**
   * Clickable views are kept here rather than read back from the fragment, because most of them,
   * such as the call button and the link rows, have no fragment field, and unbind must still reach
   * them to remove their listeners.
   */
  private View viewTextCall;

  private View viewButtonCall;

  private View viewAgb;

  private View viewDataSecurity;

  private View viewLicences;

  private View viewCancellationPolicy;

  private View viewRight;

  private View viewImpressum;

  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing from the layout or
    // the view is not of the given class, and the quoted description goes into the message. A
    // layout change therefore fails here, at bind time.
    target.outerContainer = Utils.findRequiredViewAsType(source, R.id.help_outer_container, "field 'outerContainer'", RelativeLayout.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.help_title, "field 'textViewTitle'", TextView.class);
    target.textviewVersion = Utils.findRequiredViewAsType(source, R.id.help_textview_version, "field 'textviewVersion'", TextView.class);
    target.textViewUserData = Utils.findRequiredViewAsType(source, R.id.header_user_data_textview_msisdn, "field 'textViewUserData'", TextView.class);
    // The call text is both a field and a click source, so it is looked up once as a plain View
    // for the listener and then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.help_textview_call, "field 'textViewCall' and method 'onCustomerServiceCallClick'");
    target.textViewCall = Utils.castView(view, R.id.help_textview_call, "field 'textViewCall'", TextView.class);
    viewTextCall = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been posted, so
    // a quick double tap calls onCustomerServiceCallClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomerServiceCallClick();
      }
    });
    target.userHeader = Utils.findRequiredView(source, R.id.help_user_header, "field 'userHeader'");
    // This button and the call text above use the same handler, so tapping either one starts the
    // same action.
    view = Utils.findRequiredView(source, R.id.button_help_call, "method 'onCustomerServiceCallClick'");
    viewButtonCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomerServiceCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_ll_agb, "method 'onAgbClick'");
    viewAgb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgbClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_ll_data_security, "method 'onDataSecurityClick'");
    viewDataSecurity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataSecurityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_ll_licences, "method 'onLicencesClick'");
    viewLicences = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLicencesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_ll_cancellation_policy, "method 'onCancellationPolicyClick'");
    viewCancellationPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancellationPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_ll_right, "method 'onRightClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_ll_impressum, "method 'onImpressumClick'");
    viewImpressum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImpressumClick();
      }
    });
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // Clearing target before anything else makes unbind single-use. A second call fails here
    // instead of hitting the listener views, which are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six fields bound in the constructor are cleared, so after unbind the fragment holds
    // none of these views.
    target.outerContainer = null;
    target.textViewTitle = null;
    target.textviewVersion = null;
    target.textViewUserData = null;
    target.textViewCall = null;
    target.userHeader = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // target, so a view left holding one would keep the fragment reachable.
    viewTextCall.setOnClickListener(null);
    viewTextCall = null;
    viewButtonCall.setOnClickListener(null);
    viewButtonCall = null;
    viewAgb.setOnClickListener(null);
    viewAgb = null;
    viewDataSecurity.setOnClickListener(null);
    viewDataSecurity = null;
    viewLicences.setOnClickListener(null);
    viewLicences = null;
    viewCancellationPolicy.setOnClickListener(null);
    viewCancellationPolicy = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewImpressum.setOnClickListener(null);
    viewImpressum = null;
  }
}
