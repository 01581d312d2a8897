/*
 * Drives the logout sheet. It reads and changes the stored logins through the session manager and
 * switches or ends sessions through the auth use case. The view is held weakly and every callback
 * goes through get()?, so results for a collected view are dropped. bindView must run first,
 * because the reference is lateinit and any earlier call throws.
 */
package com.lordalin.de.fonic.ui.account.multiuser.logoutdialog

import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem
import java.lang.ref.WeakReference

class LogoutDialogPresenterImpl(
    private val userSessionManager: UserSessionManager,
    private val authUseCase: AuthUseCase
) : LogoutDialogPresenter {

    // region [LogoutDialogPresenter implementation]-----------------------------------------------------------------------------------------------

    override fun onViewCreated() {
        logoutDialogView.get()?.prepareView()
    }

    override fun getLogins(msisdn: String?) {

        var existingMsisdn = msisdn
        // Without an msisdn argument the current user's msisdn is used; if there is no current
        // user either, it stays null.
        if (existingMsisdn == null) {
            existingMsisdn = userSessionManager.getCurrentUser()?.msisdn
        }

        val allLogins = userSessionManager.getAllLogins()
        val filteredLogins = ArrayList<LoginItem>()

        for (loginItem in allLogins) {

            // Drops every login with that msisdn; for logins A, B and C with current B, the sheet
            // lists A and C.
            if (loginItem.msisdn != existingMsisdn) {
                filteredLogins.add(loginItem)
            }
        }

        logoutDialogView.get()?.showLogins(filteredLogins)
    }

    override fun onDismiss() {

        // A switch to that same msisdn is requested only when the current user's token is marked
        // invalid.
        if (userSessionManager.getCurrentUser()?.tokenInvalid == true) {
            userSessionManager.getCurrentUser()?.msisdn?.let { msisdn ->
                authUseCase.switchUser(msisdn)
            }
        }
    }

    override fun onLoginClicked(loginItemItem: LoginItem) {

        // The current user is removed before the switch; a missing user or msisdn skips the
        // removal but still switches.
        userSessionManager.getCurrentUser()?.let { currentUser ->
            currentUser.msisdn?.let { msisdn ->
                userSessionManager.removeUser(msisdn)
            }
        }

        authUseCase.switchUser(loginItemItem.msisdn)

        logoutDialogView.get()?.switchAccounts()
    }

    override fun onLogoutAllClicked() {

        authUseCase.logout(logoutUSM = true)

        userSessionManager.logoutAllUsers()

        logoutDialogView.get()?.gotoLoginActivity()
    }

    override fun onDestroyView() = Unit

    override fun unbindView() = Unit

    override fun bindView(view: LogoutDialogView) {
        logoutDialogView = WeakReference(view)
    }

    // endregion [LogoutDialogPresenter implementation]--------------------------------------------------------------------------------------------

    // region [Private members]--------------------------------------------------------------------------------------------------------------------

    // Reference to the View that is holding us, MAY BE NULL
    private lateinit var logoutDialogView: WeakReference<LogoutDialogView>

    // endregion [Private members]-----------------------------------------------------------------------------------------------------------------
}
