/*
 * Wires five views from the inflated layout into fields of a BookableContentFragment on
 * construction, and unbind() clears those fields again so the fragment holds no view references
 * once its view is gone. unbind() is one-shot: a second call throws.
 */
package com.lordalin.de.fonic.ui.bookablecontent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;

public class BookableContentFragment_ViewBinding implements Unbinder {
  private BookableContentFragment target;

  public BookableContentFragment_ViewBinding(BookableContentFragment target, View source) {
    this.target = target;

    target.textViewUserData = Utils.b(source,
        R.id.header_user_data_textview_msisdn, "field 'textViewUserData'", TextView.class);
    target.swipeRefreshLayout = Utils.b(source,
        R.id.bookable_content_swipe_refresh_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.b(source,
        R.id.bookableTariffs_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.errorView = Utils.b(source,
        R.id.bookable_content_error_view, "field 'errorView'", GenericEmptyScreenErrorView.class);
    // rootLayout is kept as a plain View, so findRequiredView is used with no type cast;
    // ButterKnife throws if the id is absent from source.
    target.rootLayout = Utils.findRequiredView(source, R.id.bookable_content_root_view, "field 'rootLayout'");
  }

  @Override
  public void unbind() {
    BookableContentFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before nulling the fields is what makes a repeated unbind() hit the
    // exception above instead of silently passing.
    this.target = null;

    target.textViewUserData = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.errorView = null;
    target.rootLayout = null;
  }
}
