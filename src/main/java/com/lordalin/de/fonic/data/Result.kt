package com.lordalin.de.fonic.data

/**
 * The state of a load for the screens: loading (maybe with earlier data), done, or failed.
 */
sealed class Result<out T> {
    data class Loading<out T>(val data: T?) : Result<T>()
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val e: Throwable) : Result<Nothing>()
}
