/*
 * Callbacks the presenter drives to render the user, close the screen, or offer session removal.
 */
package app.settings.account

import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.user.FonicUser

interface AccountView : ErrorDisplay {
    fun showUser(fonicUser: FonicUser)
    fun navigateBack()
    fun showRemoveSession()
}
