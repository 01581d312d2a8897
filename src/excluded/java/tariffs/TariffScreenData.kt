/*
 * Holds the bookable content response and pending active tariff option for one screen.
 */
package tariffs

import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import com.lordalin.de.fonic.data.tariffOptions.api.PendingActiveTariffOption

class TariffScreenData(
    val bookableContent: BookableContentResponse,
    val pendingActiveTariffOption: PendingActiveTariffOption
)
