package com.lordalin.de.fonic.data.spinwheel

/**
 * Whether the user may play the spin wheel, and the data volume (GB) it is about.
 */
data class GameStatusResponse(val eligibility: Boolean?, val tariffData: Int)
