/*
 * Presenter that applies profile edits for one msisdn to the user session and preferences, then
 * reports back through a weakly held view. The screen must call setPresenter before anything else,
 * then refresh, which makes the view call back into updateAvatar. The avatar path kept by
 * updateAvatar is what saveProfile later writes. Removal picks one of three view callbacks,
 * depending on whether the removed msisdn is the current user and on how many logins remain.
 */
package account.profile

import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class ProfileEditPresenterImpl(
  val sessionManager: UserSessionManager,
  private val preferences: SharedPreferencesHelper,
  val authUseCase: AuthUseCase
) : ProfileEditPresenter {

  /**
   * lateinit, so calling any method that uses the view before setPresenter throws; get() may
   * return null once the view is collected, and then each view callback is skipped.
   */
  private lateinit var view: WeakReference<ProfileEditView>

  /**
   * Last value given to updateAvatar, from stored preferences or a crop result; saveProfile
   * persists it only when it is non-empty.
   */
  private var avatarPath: String? = null

  override fun removeUser(msisdn: String) {
    // When there is no current user this is null, so the else branch runs for any msisdn.
    val currentUserMsisdn = sessionManager.currentUser?.msisdn

    if (msisdn == currentUserMsisdn) {
      // For example, with 2 logins, removing the current one switches to the first entry of
      // allLogins read after the removal call; with 1 login nothing is left to switch to.
      if (sessionManager.loginCount > 1) {
        sessionManager.removeUser(msisdn, published = false)

        val loginItem = sessionManager.allLogins.first()
        authUseCase.switchUser(loginItem.msisdn)

        view.get()?.onAccountSwitched()
      } else {
        sessionManager.removeUser(msisdn, published = false)

        view.get()?.onNoUsersLeft()
      }
    } else {
      // Removing a non-current account leaves the session user unchanged; onAccountSwitched is
      // reused only to close the screen.
      sessionManager.removeUser(msisdn, published = false)

      view.get()?.onAccountSwitched()
    }
  }

  override fun saveProfile(msisdn: String, name: String?) {
    // Empty or null names are not stored, so a whitespace-only input, trimmed by the sheet to "",
    // keeps the previous name.
    if (name.isNullOrEmpty().not()) {
      preferences.saveNameForMsisdn(msisdn, name)
    }

    if (avatarPath.isNullOrEmpty().not()) {
      preferences.saveAvatarPathForMsisdn(msisdn, avatarPath)
    }

    // The session user is rebuilt only when the edited msisdn is the current one, carrying over
    // its token and auto-login flag before changes are published.
    sessionManager.currentUser?.let { user ->
      if (user.msisdn == msisdn) {
        sessionManager.currentUser = FonicUser.Builder()
          .msisdn(msisdn)
          .accessToken(user.accessToken)
          .autoLogin(user.isAutoLogin)
          .name(if (name.isNullOrEmpty()) user.name else name)
          .avatarPath(avatarPath).build()

        authUseCase.publishCurrentUserChanges()
      }
    }

    view.get()?.onProfileSaved()
  }

  override fun refresh() {
    // The view responds by wiring its controls and feeding the stored avatar path back through
    // updateAvatar.
    view.get()?.showProfile()
  }

  override fun updateAvatar(avatarPath: String?) {
    this.avatarPath = avatarPath

    // A null path is stored but nothing is shown.
    avatarPath?.let {
      view.get()?.showAvatar(it)
    }
  }

  override fun showLoading() {
  }

  override fun setPresenter(view: ProfileEditView) {
    this.view = WeakReference(view)
  }

  // Switches to the current user again when its token has become invalid
  override fun onDismiss() {
    if (sessionManager.currentUser?.tokenInvalid == true) {
      sessionManager.currentUser?.msisdn?.let {
        authUseCase.switchUser(it)
      }
    }
  }
}
