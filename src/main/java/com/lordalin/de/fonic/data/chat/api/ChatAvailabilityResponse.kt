/*
 * Reply describing chat availability: capacity, queue size, business hours, status and message.
 */
package com.lordalin.de.fonic.data.chat.api

data class ChatAvailabilityResponse(
    val capacity: Int,
    val isInBusinessTime: Boolean,
    val queueSize: Int,
    val status: Boolean,
    val statusMessage: String,
    val time: Int,
)
