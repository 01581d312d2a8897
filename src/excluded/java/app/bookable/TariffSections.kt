package app.bookable

import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentTariff
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentTariffOption
import com.lordalin.de.fonic.data.tariffOptions.api.PendingActiveTariffOption

/**
 * Splits the response into adapter rows (items) and the nested entries of the tariff-option and
 * smart-tariff rows.
 */
class TariffSections private constructor(){

    var items:  List<ContentItem> = ArrayList()

    var tariffOptions:  List<ContentItem> = ArrayList()

    var smartTariffs:  List<ContentItem> = ArrayList()

    companion object Factory {
        // Row order is fixed: pending header, active tariff, active options, option offers, one
        // tariff-option row, one smart-tariff row, then non-smart tariffs. Null or empty parts add
        // nothing, so an all-empty response gives no rows.
        fun create(content: BookableContentResponse, pendingActiveTariffOption: PendingActiveTariffOption): TariffSections {
            val result = TariffSections()

            val activeTariff = content.activeTariff
            val tariffs = content.tariffs
            // filter smart tariffs from all the tariffs
            val filteredSmartTariffs = content.tariffs
                    ?.filter { it.isSmartTariff }
            val tariffOptions = content.tariffOptions
            val activeTariffOptions = content.activeTariffOptions
            val tariffOptionOffers = content.tariffOptionOffers

            val preTariffOptions: MutableList<ContentItem> = ArrayList()

            val optionViewItems = ArrayList<ContentItem>()
            val smartViewItems = ArrayList<ContentItem>()

            /* Add a special view for the pending active option(if present) */
            if (pendingActiveTariffOption.pending != null) {
                val pendingActiveMockHeader =
                    ContentItem(
                        ContentItem.TYPE_PENDING_PREFIX,
                        ""
                    ) //Pending is Mock we need to have an ID of a type String, null does not work
                pendingActiveMockHeader.title = pendingActiveTariffOption.pending.title
                preTariffOptions.add(pendingActiveMockHeader)
            }

            activeTariff?.let{
                val activeTariffItem = ContentItem(activeTariff)
                activeTariffItem.type = ContentItem.TYPE_CURRENT_TARIFF
                preTariffOptions.add(activeTariffItem)
            }

            /* Add active Option to the top of RecyclerView */
            if (activeTariffOptions != null && !activeTariffOptions.isEmpty()) {
                for (option in activeTariffOptions) {
                    val activeOptionItem = ContentItem(option)
                    activeOptionItem.type = ContentItem.TYPE_CURRENT_TARIFF_OPTION
                    preTariffOptions.add(activeOptionItem)
                }
            }

            /* Add option offers to the top of RecyclerView */
            if (tariffOptionOffers != null && !tariffOptionOffers.isEmpty()) {
                for (option in tariffOptionOffers) {
                    val optionOfferItem = ContentItem(option)
                    optionOfferItem.type = ContentItem.TYPE_TARIFF_OPTION_OFFER //There is a special mark for option offers
                    preTariffOptions.add(optionOfferItem)
                }
            }

            /* A section with all the bookable Tariff Options */
            if (tariffOptions != null && !tariffOptions.isEmpty()) {
                // The container row copies the first option and keeps TYPE_TARIFF_OPTION. The
                // adapter uses only its type and binds optionViewItems instead.
                val tariffOptionsContainer =
                    ContentItem(tariffOptions.first())
                preTariffOptions.add(tariffOptionsContainer)

                for (option in tariffOptions) { //For dividers inside the RecyclerView
                    val tariffOptionItem = ContentItem(option)
                    optionViewItems.add(tariffOptionItem)
                }
            }

            /* A section with all smart tariffs */
            if (filteredSmartTariffs != null && !filteredSmartTariffs.isEmpty()) {
                // Built from a tariff, so its type must be changed to TYPE_SMART_TARIFFS;
                // otherwise it would render as a plain tariff row.
                val tariffOptionsContainer =
                    ContentItem(filteredSmartTariffs.first())
                tariffOptionsContainer.type = ContentItem.TYPE_SMART_TARIFFS
                preTariffOptions.add(tariffOptionsContainer)

                for (option in filteredSmartTariffs) { //For dividers inside the RecyclerView
                    val smartTariffItem = ContentItem(option)
                    smartTariffItem.type = ContentItem.TYPE_SMART_TARIFFS
                    smartViewItems.add(smartTariffItem)
                }
            }

            /* Add the regular (non-smart) tariffs to the list of items */
            if (tariffs != null && !tariffs.isEmpty()) {
                // filter tariffs from all the tariffs
                val filteredTariffs = tariffs.filter { !it.isSmartTariff }

                // Smart tariffs are left out here because they already appear inside the
                // smart-tariff row.
                filteredTariffs.forEach {
                    preTariffOptions.add(ContentItem(it))
                }
            }

            /* Post process the items */
            result.items = preTariffOptions
            result.tariffOptions = optionViewItems
            result.smartTariffs = smartViewItems

            return result
        }
    }
}
