/*
 * Edits one stored login: saveChanges writes a non-empty nickname and a pending avatar path to
 * shared preferences under the given msisdn, and onRemoveLogin deletes a login and chooses where
 * the screen goes next. When the edited msisdn is the current session user, that user is rebuilt
 * and the change is published. The view is held weakly, so bindView must run first because reading
 * the lateinit field earlier throws. onImageUrlReceived sets avatarPath, which saveChanges later
 * reads, so an avatar is saved only if the image arrives before the save.
 */
package com.lordalin.de.fonic.ui.account.multiuser.editaccount

import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class EditAccountPresenterImpl(val userSessionManager: UserSessionManager,
                               val sharedPreferencesHelper: SharedPreferencesHelper,
                               val authUseCase: AuthUseCase) : EditAccountPresenter {

    /**
     * Calls on the view are skipped once it has been garbage collected.
     */
    private lateinit var view: WeakReference<EditAccountView>
    /**
     * Holds the latest image URL. A null or empty value makes saveChanges keep the avatar already
     * stored.
     */
    private var avatarPath: String? = null

    override fun unbindView() {
        // Nothing to do...
    }

    override fun bindView(view: EditAccountView) {
        this.view = WeakReference(view)
    }

    override fun onViewCreated() {
        view.get()?.prepareView()
    }

    override fun onDestroyView() {
        //Nothing to do
    }

    override fun saveChanges(msisdn: String, userName: String) {
        // An empty name is not written, so the stored nickname stays as it was.
        if (!userName.isNullOrEmpty()) {
            sharedPreferencesHelper.saveNameForMsisdn(msisdn, userName)
        }
        avatarPath?.let {
            if(it.isNotEmpty()) {
                sharedPreferencesHelper.saveAvatarPathForMsisdn(msisdn, it)
            }
        }

        // Update current user if needed
        userSessionManager.getCurrentUser()?.let {
            // Editing any other login changes only the preferences, not the session.
            if (it.msisdn == msisdn) {
                // The token and auto-login are carried over. Name and avatar come from this edit
                // when given, else the current values are kept. The change is then published so
                // other observers see it.
                userSessionManager.currentUser = FonicUser.Builder()
                        .msisdn(msisdn)
                        .accessToken(it.accessToken)
                        .autoLogin(it.isAutoLogin)
                        .name(if (userName.isNullOrEmpty()) it.name else userName)
                        .avatarPath(if (avatarPath.isNullOrEmpty()) it.avatarPath else avatarPath)
                        .build()
                authUseCase.publishCurrentUserChanges()
            }
        }

        // This callback runs whether or not the current user matched.
        view.get()?.onChangesSaved()
    }

    override fun onImageUrlReceived(imageUrl: String?) {
        // A null URL clears the pending path and asks the view to load nothing.
        avatarPath = imageUrl
        imageUrl?.let { view.get()?.loadAvatar(it) }
    }

    override fun onRemoveLogin(msisdn: String) {
        if (msisdn == userSessionManager.getCurrentUser()?.msisdn) {
            // Try to fallback to some other login
            if (userSessionManager.getLoginCount() > 1) {
                userSessionManager.removeUser(msisdn, false)
                authUseCase.switchUser(userSessionManager.getAllLogins().first().msisdn)
                view.get()?.dismissFragment()
            } else {
                // Global logout...
                userSessionManager.removeUser(msisdn, false)
                view.get()?.goToLoginScreen()
            }
        } else {
            // Another user
            userSessionManager.removeUser(msisdn, false)
            view.get()?.dismissFragment()
        }
    }

    override fun onDismiss() {
        userSessionManager.getCurrentUser()?.let {
            // A current user with an invalid token gets switchUser called on its own msisdn. A
            // null msisdn skips this.
            if (it.tokenInvalid) {
                it.msisdn?.let { msisdn ->
                    authUseCase.switchUser(msisdn)
                }
            }
        }
    }
}
