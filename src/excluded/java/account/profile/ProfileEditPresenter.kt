/*
 * Contract the profile edit screen calls for removing accounts, saving name and avatar, refreshing
 * and dismissal.
 */
package account.profile

import app.ui.MvpView

interface ProfileEditPresenter : MvpView<ProfileEditView> {
  fun removeUser(msisdn: String)
  fun saveProfile(msisdn: String, name: String?)
  fun refresh()
  fun updateAvatar(avatarPath: String?)
  fun onDismiss()
}
