/*
 * Finds the overlay campaign in a list of campaigns.
 */
package com.lordalin.de.fonic.data.helper

import com.lordalin.de.fonic.data.campaign.api.Campaign

fun List<Campaign>.getOverlayCampaign(): Campaign? {
    // The first match wins, with the type compared ignoring case; returns null if none matches.
    return firstOrNull { it.type.equals("overlay", ignoreCase = true) }
}
