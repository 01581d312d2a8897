package app.renewal

import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.user.FonicUser

/**
 * Defines interface for interactions of the view with
 * the renewal presenter.
 */
interface RenewalView: ErrorDisplay
{
    /**
     * Shows name and avatar of the given user.
     *
     * @param user User to show.
     */
    fun showUser(user: FonicUser)
}
