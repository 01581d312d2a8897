/*
 * Plain serializable record of one campaign: its texts, image address, display count and list of
 * actions.
 */
package com.lordalin.de.fonic.data.campaign.api

import java.io.Serializable

data class Campaign(
    val id: String,
    val type: String,
    val title: String,
    val text: String,
    val imageUrl: String,
    val displayCount: Int,
    val actions: List<CampaignAction>
) : Serializable
