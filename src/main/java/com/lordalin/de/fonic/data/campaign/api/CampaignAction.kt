package com.lordalin.de.fonic.data.campaign.api

import java.io.Serializable

/**
 * Action of a [Campaign]
 *
 * @param label Action button text
 * @param type Tariff, option, [CANCEL_ACTION] or else
 * @param value Tariff id, option id, dummy test for close page action
 */
data class CampaignAction(
    val label: String,
    val type: String,
    val value: String
) : Serializable {
    companion object {
        const val CANCEL_ACTION = "cancel"

        /**
         * Builds a new instance on each access, with empty label and value.
         */
        @JvmStatic
        val dummyCancelAction: CampaignAction
            get() = CampaignAction("", CANCEL_ACTION, "")
    }

    val isCancelAction get() = type.equals(CANCEL_ACTION, ignoreCase = true)

    val isUrlAction get() = this.type.equals("url", ignoreCase = true)

    /**
     * True for plain tariff or tariffOption types only; the one-click booking types are excluded.
     */
    val isTariffDetailAction: Boolean
        get() = isTariffAction || isTariffOptionAction

    val isOneClickBookTariff: Boolean
        get() = type.equals("book_tariff", ignoreCase = true)

    val isOneClickBookTariffOption: Boolean
        get() = type.equals("book_tariffoption", ignoreCase = true)

    val isTariffAction: Boolean
        get() = type.equals("tariff", ignoreCase = true)

    /**
     * Case is ignored, so "TARIFFOPTION" matches too.
     */
    val isTariffOptionAction: Boolean
        get() = type.equals("tariffOption", ignoreCase = true)
}
