/*
 * Body of the tariff options request, holding the list of options.
 */
package com.lordalin.de.fonic.data.tariffOptions.api

data class TariffOptionsResponse(
    val tariffOptions: List<TariffOption>
)
