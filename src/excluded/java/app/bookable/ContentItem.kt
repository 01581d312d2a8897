/*
 * Wraps tariffs, tariff options and synthetic header rows in one option-typed model whose type
 * field drives both section building in TariffSections and the adapter's view types. Three
 * constructors fill it from a tariff, an option, or a bare type plus id.
 */
package app.bookable

import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentTariff
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentTariffOption

class ContentItem : BookableContentTariffOption {

    /**
     * Set by each constructor and often reassigned afterwards, as when TariffSections turns option
     * items into TYPE_CURRENT_TARIFF_OPTION.
     */
    var type = 0

    companion object {
        const val TYPE_CURRENT_TARIFF = 3 // Your current tariff section
        const val TYPE_TARIFF_OPTION = 2 // Tariff Option section
        const val TYPE_SMART_TARIFFS = 6 // Smart Tariffs section
        const val TYPE_CURRENT_TARIFF_OPTION = 4 // Active Tariff Option section item
        const val TYPE_TARIFF_OPTION_OFFER = 5 // Tariff Option Offer section
        const val TYPE_PENDING_PREFIX = 8 // Pending prefix (pending active tariff option or tariff option)
        const val TYPE_TARIFF = 1   // Default tariff
    }

    val isOptionType: Boolean
        get() = type == TYPE_TARIFF_OPTION || type == TYPE_CURRENT_TARIFF_OPTION

    val isOffer: Boolean
        get() = type == TYPE_TARIFF_OPTION_OFFER

    /**
     * The current tariff reports active unconditionally, the two option types use the stored flag,
     * and all other types, offers included, report false.
     */
    override fun isActive() = if (type == TYPE_CURRENT_TARIFF)
        true
    else
        if (isOptionType) super.isActive() else false

    override fun setActive(active: Boolean) {
        super.setActive(active)
    }

    constructor(tariff: BookableContentTariff) {
        type = TYPE_TARIFF
        id = tariff.id
        title = tariff.title
        features = tariff.features
        price = tariff.price
        isRecommended = tariff.isRecommended
    }

    /**
     * The cast makes the delegation resolve to the tariff constructor, which copies the shared
     * fields, instead of to this constructor itself.
     */
    constructor(tariffOption: BookableContentTariffOption) :
            this(tariffOption as BookableContentTariff) {

        type = TYPE_TARIFF_OPTION

        setActive(tariffOption.isActive)
        isPending = tariffOption.isPending
        endDate = tariffOption.endDate

        /* Disable default behavior */
        isRecommended = false
    }

    constructor(type: Int, headerType: String) {
        this.type = type
        id = headerType
    }
}
