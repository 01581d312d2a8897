// Stand-in for the permissions helper library (com.nabinbhandari.android:permissions, not served by a
// registry), written from the app's calls: the callback that Permissions.check answers.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Called when every requested permission is granted. */
    public abstract void onGranted();

    /** Called with the permissions that stay denied. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
