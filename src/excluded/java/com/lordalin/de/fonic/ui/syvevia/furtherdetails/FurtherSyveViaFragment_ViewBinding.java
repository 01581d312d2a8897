/*
 * Connects FurtherSyveViaFragment to its layout by looking up the further-details RecyclerView and
 * storing it in the fragment's recyclerView field, then clears that reference in unbind. The
 * constructor must succeed before unbind, and unbind may run only once.
 */
package com.lordalin.de.fonic.ui.syvevia.furtherdetails;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.fonic.lidl.R;

public class FurtherSyveViaFragment_ViewBinding implements Unbinder {

    // region Private Properties

    private FurtherSyveViaFragment fragment;

    // endregion

    // region Constructors

    public FurtherSyveViaFragment_ViewBinding(FurtherSyveViaFragment fragment, View view) {
        this.fragment = fragment;

        // ButterKnife's Utils looks up the view by id and checks that it is a RecyclerView; if it
        // is missing or of another type, it throws an error naming "field 'recyclerView'".
        fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.tariff_details_further_details_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    // endregion

    // region Unbinder Methods

    @Override
    public void unbind() {
        FurtherSyveViaFragment fragment = this.fragment;
        // A null fragment marks bindings that were already cleared, so a repeat unbind throws
        // instead of silently doing nothing.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.recyclerView = null;
    }

    // endregion
}
