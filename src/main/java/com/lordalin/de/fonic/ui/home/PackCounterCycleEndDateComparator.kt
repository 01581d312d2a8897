package com.lordalin.de.fonic.ui.home

import com.lordalin.de.fonic.data.homeinfo.api.PackCounter

/**
 * [Comparator] of [PackCounter]s that compares two objects by their cycle end date.
 */
class PackCounterCycleEndDateComparator : Comparator<PackCounter> {

    /**
     * compareValues puts a null cycle end date before any non-null date.
     */
    override fun compare(o1: PackCounter, o2: PackCounter) = compareValues(o1.cycleEndDate, o2.cycleEndDate)
}
