/*
 * Looks up the Context in this scope and turns any lookup failure into an AppException explaining
 * how to register it.
 */
package app.di

import android.content.Context
import app.exception.AppException
import scope.Scope

fun Scope.androidContext(): Context {
    return try {
        this.get()
    } catch (exc: Exception) {
        throw AppException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
    }
}
