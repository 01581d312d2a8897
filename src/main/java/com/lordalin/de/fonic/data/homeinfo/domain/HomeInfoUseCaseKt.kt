/*
 * Holds a private cache lifetime in seconds: 5 * 60 = 300, which is five minutes.
 */
@file:JvmName("HomeInfoUseCaseKt")

package com.lordalin.de.fonic.data.homeinfo.domain

private const val CACHE_TTL_IN_SEC = 5 * 60
