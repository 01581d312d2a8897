/*
 * Holds the weak-password view only through a WeakReference, so the presenter does not keep it
 * alive. It forwards the dialog-shown notice to the user session manager.
 */
package com.lordalin.de.fonic.ui.account.weakpassword

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class WeakAccountPresenterImpl(internal var userSessionManager: UserSessionManager) :
    WeakAccountPresenter {

    /** the reference to the view */
    private lateinit var view: WeakReference<WeakPasswordView>

    override fun onDestroyView() {
        return // Note: empty implementation
    }

    override fun unbindView() {
        // Guards against unbindView being called before any bindView, which would throw on the
        // unset lateinit property.
        if (::view.isInitialized) {
            view.clearViewReference()
        }
    }

    override fun bindView(view: WeakPasswordView) {
        this.view = WeakReference(view)
    }

    override fun setWeakPasswordDialogShown() {
        userSessionManager.setWeakPasswordDialogShownForUser()
    }
}
