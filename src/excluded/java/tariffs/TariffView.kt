/*
 * Callbacks a tariff presenter uses to show tariffs, the user, loading and errors.
 */
package tariffs

import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.user.FonicUser

interface TariffView : ErrorDisplay {
    fun showTariffs(data: TariffScreenData)
    fun showUser(user: FonicUser)
    override fun showLoading()

}
