/*
 * Records, through the user session manager, that the weak-password dialog has been shown for the
 * current user.
 */
package app.settings

import com.lordalin.de.fonic.data.user.UserSessionManager

class SessionWeakPasswordPrompt(
    private var userSessionManager: UserSessionManager
) : WeakPasswordPrompt {
    override fun markWeakPasswordDialogShown() {
        userSessionManager.setWeakPasswordDialogShownForUser()
    }
}
