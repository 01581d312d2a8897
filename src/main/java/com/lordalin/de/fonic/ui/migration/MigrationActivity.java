/*
 * Hosts MigrationFragment in its container and gets link opening from LinkOpenerActivity.
 */
package com.lordalin.de.fonic.ui.migration;

import android.os.Bundle;

import de.fonic.lidl.R;
import com.lordalin.de.fonic.ui.linkopener.LinkOpenerActivity;

public final class MigrationActivity extends LinkOpenerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, MigrationFragment.Companion.newInstance())
                    .commit();
        }
    }
}
