// Stand-in for the permissions helper library (com.nabinbhandari.android:permissions, not served by a
// registry), written from the app's calls: Permissions.check asks for runtime permissions and
// answers the PermissionHandler; the Options give the texts of its dialogs.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public final class Permissions {

    static final String TAG = "Permissions";

    private static boolean loggingEnabled = true;

    private Permissions() {
    }

    public static void disableLog() {
        loggingEnabled = false;
    }

    static void log(String message) {
        if (loggingEnabled) Log.d(TAG, message);
    }

    /**
     * Calls handler.onGranted at once when all permissions are granted; otherwise asks for the
     * missing ones from the activity behind context (after the rationale dialog when the system
     * wants it explained) and calls onGranted or onDenied with the result.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            log("already granted");
            handler.onGranted();
            return;
        }
        Context base = context;
        while (!(base instanceof FragmentActivity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (!(base instanceof FragmentActivity)) {
            log("no activity to ask from: denied " + missing);
            handler.onDenied(context, missing);
            return;
        }
        log("asking for " + missing);
        PermissionsFragment fragment = new PermissionsFragment();
        fragment.setRequest(missing.toArray(new String[0]), rationale, options == null ? new Options() : options, handler);
        ((FragmentActivity) base).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class Options {
        String rationaleDialogTitle;
        String settingsDialogTitle;
        String settingsDialogMessage;
        String settingsText;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }

        public Options setSettingsDialogMessage(String settingsDialogMessage) {
            this.settingsDialogMessage = settingsDialogMessage;
            return this;
        }

        public Options setSettingsText(String settingsText) {
            this.settingsText = settingsText;
            return this;
        }
    }
}
