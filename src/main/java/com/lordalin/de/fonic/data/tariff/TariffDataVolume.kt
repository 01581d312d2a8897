package com.lordalin.de.fonic.data.tariff

/**
 * The data volume a tariff includes, e.g. value 3 and unit "GB".
 */
class TariffDataVolume(val value: Float, val unit: String?)

/**
 * "3 GB"; a whole value is written without decimals.
 */
fun TariffDataVolume.getFormatted(): String {
    val number = if (value % 1f == 0f) value.toInt().toString() else value.toString()
    return if (unit.isNullOrEmpty()) number else "$number $unit"
}
