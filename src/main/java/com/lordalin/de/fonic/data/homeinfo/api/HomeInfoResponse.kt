/*
 * Models the home info response: balance, tariff state, cycle data, usage counters and notice
 * flags. Accessor methods turn the nullable flags into plain booleans and look up counters by type
 * in the optional counter list, so callers use these methods instead of the private fields.
 */
package com.lordalin.de.fonic.data.homeinfo.api

import com.lordalin.de.fonic.data.tariff.TariffElement

class HomeInfoResponse(
        val activeTariffId: String,
        var balance: Float,
        val countersUpdateMessage: String?,
        val cycleDaysLeft: Int,
        private val counter: List<Counter>?,
        var activeTariff: TariffElement?,
        val pendingTariff: TariffElement?,
        val pendingTariffActivationDate: String?,
        private val cycleEndDate: String?,
        val isComfortPaymentEnabled: Boolean,
        val activeBrandCode: String,
        val quotaUpgradeTariffOptions: List<QuotaUpgradeTariffOption>,
        val isLteCapable: Boolean?,
        val hasLteSimCardProductionError: Boolean?,
        val hasPendingReplacementSimActivation: Boolean,
        val showTariffSwitchCustomerCareNotice: Boolean,
        val activeTariffOptionForHome: TariffElement?,
        val pendingTariffOptions: List<TariffElement>?,
        val emailVerificationStatus: EmailVerificationStatus,
        val showDataUsagePrediction: Boolean?,
        val hasSufficientDataUsageLeftForCycle: Boolean?,
        val daysWithReducedBandwidth: Int?,
        private val showBankDataNoticeCard: Boolean?,
        private val showComfortPaymentNoticeCard: Boolean?
) {
    /**
     * A null flag yields false, and so does a missing one.
     */
    fun showBankDataNoticeCard(): Boolean = showBankDataNoticeCard == true
    fun showComfortPaymentNoticeCard(): Boolean = showComfortPaymentNoticeCard == true

    /**
     * Returns the first counter whose type matches, ignoring case, so DATA_VOLUME matches
     * data_volume; it returns null when the list is absent or nothing matches.
     */
    private fun getCounter(type: String): Counter? = counter?.firstOrNull { it.type.equals(type, true) }
    fun getDataCounter(): Counter? = getCounter("data_volume")
    fun getInclusiveVolumeCounter(): Counter? = getCounter("inclusive_units")
    fun hasDataCounter(): Boolean = getDataCounter() != null
    /**
     * True only when there is neither a data_volume nor an inclusive_units counter; other counter
     * types are ignored, so a list holding only those still counts as having none.
     */
    fun hasNoCounters(): Boolean = getDataCounter() == null && getInclusiveVolumeCounter() == null

    /**
     * Lists the fields up to showTariffSwitchCustomerCareNotice; later fields such as
     * emailVerificationStatus are not part of the text.
     */
    override fun toString(): String =
            "HomeInfoResponse(activeTariffId='$activeTariffId', " +
                    "balance=$balance, " +
                    "countersUpdateMessage=$countersUpdateMessage, " +
                    "cycleDaysLeft=$cycleDaysLeft, " +
                    "counter=$counter, " +
                    "activeTariff=$activeTariff, " +
                    "pendingTariff=$pendingTariff, " +
                    "pendingTariffActivationDate=$pendingTariffActivationDate, " +
                    "cycleEndDate=$cycleEndDate, " +
                    "isComfortPaymentEnabled=$isComfortPaymentEnabled, " +
                    "activeBrandCode='$activeBrandCode', " +
                    "quotaUpgradeTariffOptions=$quotaUpgradeTariffOptions, " +
                    "isLteCapable=$isLteCapable, " +
                    "hasLteSimCardProductionError=$hasLteSimCardProductionError, " +
                    "hasPendingReplacementSimActivation=$hasPendingReplacementSimActivation, " +
                    "showTariffSwitchCustomerCareNotice=$showTariffSwitchCustomerCareNotice)"
}
