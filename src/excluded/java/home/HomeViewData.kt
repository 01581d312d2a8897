/*
 * Bundles the home info response with the pending tariff option so HomePresenter hands both to
 * showHomeInfo in one call.
 */
package home

import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.tariffOptions.api.PendingActiveTariffOption

class HomeViewData(
    /**
     * Home info.
     */
    val homeInfo: HomeInfoResponse,

    /**
     * Pending tariff information.
     */
    val pendingActiveTariffOption: PendingActiveTariffOption
)
