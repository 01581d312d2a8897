package multiuser

import app.ui.MvpView
import login.item.LoginItem

/**
 * Interface definition for a callback to be invoked by a [MultiUserDialogFragment] to notify
 * it about certain events.
 */
interface MultiUserPresenter : MvpView<MultiUserView> {
    fun loadLogins()
    /**
     * Called only after the user confirms the switch.
     */
    fun switchUser(loginItem: LoginItem)
    fun onResume()
    /**
     * Called when the sheet closes by header, close button or back press.
     */
    fun onDismiss()
}
