/*
 * Response body of userCampaignToken, holding the token the backend returns.
 */
package com.lordalin.de.fonic.data.attractify.api

class CampaignToken(val token: String)
