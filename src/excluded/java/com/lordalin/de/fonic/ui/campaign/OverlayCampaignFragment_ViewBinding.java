/*
 * Binds the overlay's image, title and text views, the action container and the close button into
 * OverlayCampaignFragment fields, and routes close-button clicks to onCloseButtonClick through a
 * debouncing listener. unbind() nulls those fields, removes the click listener and may run only
 * once.
 */
package com.lordalin.de.fonic.ui.campaign;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class OverlayCampaignFragment_ViewBinding implements Unbinder {
  private OverlayCampaignFragment target;

  private View closeButtonView;

  public OverlayCampaignFragment_ViewBinding(final OverlayCampaignFragment target,
      View source) {
    this.target = target;

    View view;
    target.imageViewImage = Utils.b(source,
        R.id.campaign_image_view, "field 'imageViewImage'", ImageView.class);
    target.textViewText = Utils.b(source,
        R.id.campaign_text_view_text, "field 'textViewText'", TextView.class);
    target.textViewTitle = Utils.b(source,
        R.id.campaign_text_view_title, "field 'textViewTitle'", TextView.class);
    target.llActions = Utils.b(source,
        R.id.campaign_ll_actions, "field 'llActions'", LinearLayout.class);
    // The close button is looked up once and used for both the field and the click handler; the
    // description string names both uses so an error for a missing id mentions each.
    view = Utils.findRequiredView(source, R.id.campaign_close_button, "field 'closeButton' and method 'onCloseButtonClick'");
    target.closeButton = Utils.c(view, R.id.campaign_close_button, "field 'closeButton'", ImageButton.class);
    // The view is kept separately because unbind() nulls target.closeButton but still has to
    // remove the listener from this view.
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    OverlayCampaignFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes any later unbind() throw.
    this.target = null;

    target.imageViewImage = null;
    target.textViewText = null;
    target.textViewTitle = null;
    target.llActions = null;
    target.closeButton = null;

    // Removing the listener drops the anonymous class's reference to the captured fragment.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
