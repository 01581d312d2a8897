/*
 * Connects MainActivity to its layout by looking up the bottom navigation view and storing it in
 * the activity's bottomNav field, then clears that reference again in unbind. The constructor must
 * run before unbind, and unbind works only once.
 */
package com.lordalin.de.fonic.ui.main;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.Unbinder;

import de.fonic.lidl.R;

public class MainActivity_ViewBinding implements Unbinder {

    // region Private Properties

    private MainActivity activity;

    // endregion

    // region Constructors

    public MainActivity_ViewBinding(MainActivity activity, View view) {
        this.activity = activity;

        // The lookup searches below the given root view for R.id.navigation and casts the result
        // to BottomNavigationView; if the view is absent or of another type, ButterKnife throws an
        // error naming "field 'bottomNav'".
        activity.bottomNav = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.navigation, "field 'bottomNav'", BottomNavigationView.class);
    }

    // endregion

    // region Unbinder Methods

    @Override
    public void unbind() {
        MainActivity activity = this.activity;
        // A null activity means unbind has already run, so a second call fails instead of passing
        // silently.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.bottomNav = null;
    }

    // endregion
}
