// Stand-in for the permissions helper library (com.nabinbhandari.android:permissions, not served by a
// registry), written from the app's calls: a fragment without a view that Permissions.check adds to
// the caller's activity; it runs one system permission request and removes itself.
package com.nabinbhandari.android.permissions;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

public class PermissionsFragment extends Fragment {

    private final ActivityResultLauncher<String[]> launcher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

    private String[] permissions;
    private String rationale;
    private Permissions.Options options;
    private PermissionHandler handler;

    void setRequest(String[] permissions, String rationale, Permissions.Options options, PermissionHandler handler) {
        this.permissions = permissions;
        this.rationale = rationale;
        this.options = options;
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handler == null) {   // recreated by the system: the caller's handler is gone
            removeSelf();
            return;
        }
        if (rationale != null && anyRationaleWanted()) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(options.rationaleDialogTitle)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> launcher.launch(permissions))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> onResult(null))
                    .show();
        } else {
            launcher.launch(permissions);
        }
    }

    private boolean anyRationaleWanted() {
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) return true;
        }
        return false;
    }

    private void onResult(Map<String, Boolean> result) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != 0) denied.add(permission);
        }
        Permissions.log(denied.isEmpty() ? "granted" : "denied " + denied);
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            // denied for good ("don't ask again"): offer the app's system settings
            if (options.settingsDialogMessage != null && result != null && !anyRationaleWanted()) showSettingsDialog();
            handler.onDenied(requireContext(), denied);
        }
        removeSelf();
    }

    private void showSettingsDialog() {
        String packageName = requireContext().getPackageName();
        new AlertDialog.Builder(requireActivity())
                .setTitle(options.settingsDialogTitle)
                .setMessage(options.settingsDialogMessage)
                .setPositiveButton(options.settingsText != null ? options.settingsText : getString(android.R.string.ok),
                        (dialog, which) -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void removeSelf() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
