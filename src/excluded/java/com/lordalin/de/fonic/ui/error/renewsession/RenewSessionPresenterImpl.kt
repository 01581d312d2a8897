/*
 * Keeps the renew-session view through a WeakReference and, once the fragment is active, passes
 * the session's current user to it. Nothing is sent when no user is current or the view has
 * already been collected.
 */
package com.lordalin.de.fonic.ui.error.renewsession

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class RenewSessionPresenterImpl(
    internal var userSessionManager: UserSessionManager
) : RenewSessionPresenter {

    private lateinit var view: WeakReference<RenewSessionView>

    override fun bindView(view: RenewSessionView) {
        this.view = WeakReference(view)
    }

    override fun onFragmentActive() {
        userSessionManager.getCurrentUser()?.let {
            view.get()?.setUserInfo(userSessionManager.getCurrentUser()!!)
        }
    }


    override fun onDestroyView() {}

    override fun unbindView() {
        // Guards the lateinit field, so calling unbindView before bindView does not throw.
        if (::view.isInitialized) {
            view.clearViewReference()
        }
    }
}
