/*
 * Carries a nullable document id, which defaults to null when omitted.
 */
package com.lordalin.de.fonic.data.syvevia.api

class EnableTariffOptionRequest(val documentId: String? = null )
