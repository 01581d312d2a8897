/*
 * Presents the account screen through a weakly held view and decides between a logout dialog and a
 * full logout. bindView must run before logout or onFragmentActive, because both read the lateinit
 * view reference. Each onFragmentActive shows the current user, counts a view opening for rating
 * and subscribes to account changes so later changes refresh the shown info. onDestroyView ends
 * that subscription.
 */
package com.lordalin.de.fonic.ui.account

import io.reactivex.rxjava3.disposables.Disposable

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.user.UserSessionManager

import timber.log.Timber

import java.lang.ref.WeakReference

class AccountPresenterImpl constructor(
    private val userSessionManager: UserSessionManager,
    private val authUseCase: AuthUseCase,
    private val ratingUseCase: RatingUseCase
) : AccountPresenter {

    private var accountChangedDisposable: Disposable? = null
    private lateinit var accountView: WeakReference<AccountView>

    override fun bindView(view: AccountView) {
        accountView = WeakReference(view)
    }

    override fun logout() {
        // With two or more logins, the view asks which one to leave. With one or zero logins, the
        // session ends at once, all users are logged out and the login screen opens.
        if (userSessionManager.getLoginCount() > 1) {
            accountView.get()?.showLogoutDialog()
        } else {
            authUseCase.logout()
            userSessionManager.logoutAllUsers(true)
            accountView.get()?.gotoLoginActivity()
        }
    }

    override fun onDestroyView() {
        accountChangedDisposable.disposeIfNecessary()
    }

    override fun onFragmentActive() {
        if (!accountView.hasViewReference()) return

        // A current user is required here, because a null currentUser throws.
        accountView.get()?.setUserInfo(userSessionManager.currentUser!!)
        ratingUseCase.increaseViewsOpenedCounter()

        // Passes the earlier subscription to disposeIfNecessary before the field is overwritten,
        // so repeated activations do not lose the reference to the previous one.
        accountChangedDisposable.disposeIfNecessary()
        accountChangedDisposable = authUseCase.accountChangedNotifier.subscribe(
            {
                // Each user that the notifier emits replaces the shown user info.
                accountView.get()!!.setUserInfo(it)
            },
            {
                Timber.e(it)
            }
        )
    }

    override fun unbindView() {
        // the view may not have been bound yet
        if (this::accountView.isInitialized) accountView.clearViewReference()
    }
}
