/*
 * Builds auto top-up request bodies through two factories and reads them back with typed getters.
 * Amount is stored as a String and time as a string constant. getAmount and getTimeOfMonth
 * therefore convert on read and fall back to 0 or null when the stored value does not parse or
 * match.
 */
package com.lordalin.de.fonic.data.topup.api

class AutoTopup private constructor() {

    enum class TimeOfMonth {
        BEGIN,
        MIDDLE
    }

    companion object {

        const val TIME_BEGIN = "begin"
        const val TIME_MIDDLE = "middle"
        const val TYPE_BALANCE = "balance"
        const val TYPE_MONTHLY = "monthly"

        /**
         * Passes empty time and amount, so on read getAmount gives 0 and getTimeOfMonth gives
         * null.
         */
        fun createBalanceDrivenTopupRequest(): AutoTopup = AutoTopup(TYPE_BALANCE, "", "")

        fun createMonthlyDrivenTopupRequest(amount: Int, time: TimeOfMonth): AutoTopup {
            val autoTopup = AutoTopup()
            autoTopup.setAmount(amount)
            autoTopup.type = TYPE_MONTHLY
            if (time == TimeOfMonth.BEGIN) {
                autoTopup.time = TIME_BEGIN
            }
            if (time == TimeOfMonth.MIDDLE) {
                autoTopup.time = TIME_MIDDLE
            }

            return autoTopup
        }
    }

    var type: String? = null

    var time: String? = null

    private var amount: String? = null

    private constructor(type: String?, time: String?, amount: String?) : this() {
        this.type = type
        this.time = time
        this.amount = amount
    }

    /**
     * Falls back to 0 when amount is null, empty or not an integer. For example, "12a" throws
     * NumberFormatException and yields 0, while "15" yields 15.
     */
    fun getAmount(): Int {
        var amount = 0
        if (this.amount?.isNotEmpty() == true) {
            try {
                amount = this.amount?.toInt() ?: 0
            } catch (e: NumberFormatException) {
                // Ignore ...
            }
        }

        return amount
    }

    fun getTimeOfMonth(): TimeOfMonth? {
        return if (time == TIME_BEGIN) TimeOfMonth.BEGIN else if (time == TIME_MIDDLE) TimeOfMonth.MIDDLE else null
    }

    fun setAmount(amount: Int) {
        this.amount = amount.toString()
    }

    override fun toString(): String {
        return "AutoTopup(type=$type, time=$time, amount=$amount)"
    }
}
