/*
 * Enumerates the statuses a BookingDeniedReason carries, each bound by Gson to a snake_case JSON
 * name.
 */
package com.lordalin.de.fonic.data.syvevia.api

import com.google.gson.annotations.SerializedName

enum class Status {
    /**
     * Gson reads any string not listed here as null, not as NONE.
     */
    @SerializedName("none")
    NONE,
    @SerializedName("balance_insufficient")
    BALANCE_INSUFFICIENT,
    @SerializedName("wrong_sim_card_status")
    WRONG_SIM_CARD_STATUS,
    @SerializedName("sepa_mandate_in_verification")
    SEPA_MANDATE_IN_VERIFICATION,
    @SerializedName("already_active")
    ALREADY_ACTIVE,

    @SerializedName("in_activation")
    IN_ACTIVATION
}
