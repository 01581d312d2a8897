/*
 * Callbacks the profile presenter uses to drive its screen, plus ErrorDisplay.
 */
package account.profile

import app.ui.ErrorDisplay

interface ProfileEditView : ErrorDisplay {
  fun onNoUsersLeft()
  fun showProfile()
  fun showAvatar(imageUrl: String)
  fun onAccountSwitched()
  fun onProfileSaved()
}
