package com.lordalin.de.fonic.di

/**
 * The value is in seconds, so 60 is one minute.
 */
private const val OAT_TIMEOUT_SEC = 60L
