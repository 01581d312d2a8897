package com.lordalin.de.fonic.data.sunset

/**
 * The brand's migration notice; null when there is none.
 */
data class SunsetResponse(val migrationCommunication: MigrationBrandContent?)

data class MigrationBrandContent(
    val image: String,
    val headline: String,
    val body: String,
    val portalLink: Button,
    val primaryButton: List<Button>,
    val secondaryButton: List<Button>
)

data class Button(val text: String, val url: String)
