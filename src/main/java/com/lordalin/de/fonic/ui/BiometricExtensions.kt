/*
 * Shows a BiometricPrompt from an activity or a fragment and reports the outcome through the
 * caller's success and error callbacks. Both extensions build the same callback: success calls
 * successCallback, and every error is logged and passed to errorCallback. Error code 13 also
 * cancels the given CancellationSignal first. Below API level M both return without prompting, so
 * neither callback runs. The fragment variant adds a subtitle and requires confirmation, while the
 * activity variant does neither; isBiometricAuthSupported checks availability on its own.
 */
package com.lordalin.de.fonic.ui

import android.content.Context
import android.os.Build
import android.os.CancellationSignal

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import de.fonic.lidl.R

import timber.log.Timber

/**
 * The activity hosts the prompt, and the callbacks close over this call's parameters.
 */
fun AppCompatActivity.auth(
    successCallback: () -> Unit,
    errorCallback: (errorCode: Int, errorString: String) -> Unit,
    cancelSignal: CancellationSignal = CancellationSignal()
) {
    // A local function, so the anonymous callback can capture successCallback, errorCallback and
    // cancelSignal.
    fun getBiometricPrompt(): BiometricPrompt {
        val callback =
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    successCallback()
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Timber.d(
                        "Biometric: onAuthenticationError %d %s",
                        errorCode,
                        errString
                    )

                    // negative button pressed
                    if (errorCode == 13) {
                        // The signal is never given to authenticate; cancelling it only informs
                        // whoever holds it that the prompt was dismissed this way.
                        cancelSignal.cancel()
                    }

                    errorCallback(errorCode, errString.toString())
                }

            }
        return when {
            this != null -> BiometricPrompt(this, callback)
            else -> throw IllegalStateException("biometric auth neither activity or fragment defined")
        }
    }

    // Returns before any prompt is built, so on these devices the caller gets no callback at all.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         return
    }

    val biometricPrompt = getBiometricPrompt()

    // No subtitle and no confirmation required, unlike the Fragment variant.
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(getString(R.string.biometric_prompt_title))
        .setNegativeButtonText(getString(R.string.biometric_cancel_button_label))
        .setConfirmationRequired(false)
        .build()

    // Authentication runs asynchronously; the result arrives later through the callback built
    // above.
    biometricPrompt.authenticate(promptInfo)
}

/**
 * Same callback handling as AppCompatActivity.auth; only the prompt text and the confirmation
 * setting differ.
 */
fun Fragment.auth(
    successCallback: () -> Unit,
    errorCallback: (errorCode: Int, errString: String) -> Unit,
    cancelSignal: CancellationSignal = CancellationSignal()
) {
    fun getBiometricPrompt(): BiometricPrompt {
        val callback =
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    successCallback()
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Timber.d(
                        "Biometric: onAuthenticationError %d %s",
                        errorCode,
                        errString
                    )

                    // negative button pressed
                    if (errorCode == 13) {
                        cancelSignal.cancel()
                    }

                    errorCallback(errorCode, errString.toString())
                }

            }
        return when {
            this != null -> BiometricPrompt(this, callback)
            else -> throw IllegalStateException("biometric auth neither activity or fragment defined")
        }
    }

    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return
    }

    val biometricPrompt = getBiometricPrompt()

    // Adds a subtitle and sets confirmation as required, unlike the activity variant.
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(getString(R.string.biometric_prompt_title))
        .setSubtitle(getString(R.string.biometric_prompt_subtitle))
        .setNegativeButtonText(getString(R.string.biometric_cancel_button_label))
        .setConfirmationRequired(true)
        .build()

    biometricPrompt.authenticate(promptInfo)
}

/**
 * True only when canAuthenticate returns 0 for the authenticator flags 255; any other status gives
 * false.
 */
fun isBiometricAuthSupported(ctx: Context) = BiometricManager.from(ctx)
    .canAuthenticate(255) == 0
