/*
 * Body for activating a replacement SIM: the number and its activation code.
 */
package com.lordalin.de.fonic.data.activation.api

data class SimActivationRequest(val msisdn: String, val activationCode: String)
