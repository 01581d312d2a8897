/*
 * Builds the list of saved logins for the multi-user view and switches the active user. The saved
 * msisdns come from preferences. The current user is placed first and flagged true, and the other
 * logins follow, each with its name, avatar path and token-invalid state. The view is held weakly.
 * bindView must precede getLogins and changeLogin because of the lateinit reference.
 */
package com.lordalin.de.fonic.ui.account.multiuser

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem

import java.lang.ref.WeakReference

class MultiUserPresenterImpl constructor(
    internal var userSessionManager: UserSessionManager,
    internal var sharedPreferencesHelper: SharedPreferencesHelper,
    internal var authUseCase: AuthUseCase
) : MultiUserPresenter {
    private lateinit var multiUserView: WeakReference<MultiUserView>

    override fun bindView(view: MultiUserView) {
        multiUserView = WeakReference(view)
    }

    override fun getLogins() {
        // Nothing is built when no view is bound.
        if (!multiUserView.hasViewReference()) return
        val savedLogins = sharedPreferencesHelper.savedLogins
        val currentMsisdn = userSessionManager.currentUser!!.msisdn
        // The set is copied so that removing the current msisdn leaves the stored set untouched.
        // Because a HashSet is used, the other logins come out in no fixed order.
        val savedLoginsCopy = HashSet(savedLogins)

        // For example, with saved logins {A, B, C} and current user B, the items are B (current)
        // followed by A and C. If B is not saved, nothing is removed and B still comes first.
        savedLoginsCopy.remove(currentMsisdn)
        val loginItems = ArrayList<LoginItem>()
        val currentUserName = sharedPreferencesHelper.getNameForMsisdn(currentMsisdn)
        val currentUserPath = sharedPreferencesHelper.getAvatarPathForMsisdn(currentMsisdn!!)
        val isInvalid = sharedPreferencesHelper.getTokenInvalidForMsisdn(currentMsisdn)
        loginItems.add(
            LoginItem(
                currentUserName, currentMsisdn, true, currentUserPath, isInvalid
            )
        )
        for (msisdn in savedLoginsCopy) {
            val name = sharedPreferencesHelper.getNameForMsisdn(msisdn)
            val path = sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn!!)
            val isTokenInvalid = sharedPreferencesHelper.getTokenInvalidForMsisdn(msisdn)
            loginItems.add(
                LoginItem(
                    name, msisdn, false, path, isTokenInvalid
                )
            )
        }
        multiUserView.get()?.showLogins(loginItems)
    }

    override fun removeLogin(msisdn: String) {
        userSessionManager.removeUser(msisdn)
    }

    override fun onDestroyView() = Unit

    override fun onDismiss() {
        val user = userSessionManager.currentUser
        // The user is switched only when the current user's token is invalid. In that case,
        // authUseCase.switchUser is called with that user's own msisdn.
        if (user!= null && user.tokenInvalid) {
            userSessionManager.currentUser?.msisdn?.let { authUseCase.switchUser(it) }
        }
    }

    override fun unbindView() {
        // the view may not have been bound yet
        if (this::multiUserView.isInitialized) multiUserView.clearViewReference()
    }

    override fun changeLogin(loginItemItem: LoginItem) {
        authUseCase.switchUser(loginItemItem.msisdn)
        // The switch runs even without a bound view, but the view is told to close only when it is
        // still bound.
        if (multiUserView.hasViewReference()) multiUserView.get()?.loginHasChanged()
    }
}
