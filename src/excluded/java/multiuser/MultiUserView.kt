package multiuser

import app.ui.ErrorDisplay
import login.item.LoginItem

/**
 * Interface definition for a callback to be invoked by a [MultiUserPresenter] so that the
 * [MultiUserDialogFragment] can display data to a user.
 */
interface MultiUserView : ErrorDisplay {
    fun showLogins(items: ArrayList<LoginItem>)
    /**
     * Called after a switch so the view can close itself.
     */
    fun onUserSwitched()
}
