/*
 * Shows a biometric prompt from an activity or a fragment and passes the result to the caller's
 * callbacks. Both entry points return without prompting below API 23. They build the prompt
 * through createPrompt, then start authentication. Errors are forwarded with their code and
 * message. canAuthenticate reports whether strong or weak biometrics are usable.
 */
package app.ui2

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import de.fonic.lidl.R
import androidx.core.os.CancellationSignal
import timber.log.Timber

fun AppCompatActivity.showForActivity(successCallback: () -> Unit, errorCallback: (Int, String) -> Unit, cancelSignal: CancellationSignal) {
	if (Build.VERSION.SDK_INT < 23) return
	
	
	val prompt = createPrompt(this, null, successCallback, errorCallback, cancelSignal)
	
	val promptInfo = BiometricPrompt.PromptInfo.Builder()
		.setTitle(this.getString(R.string.biometric_prompt_title))
		.setNegativeButtonText(this.getString(R.string.cancel))
		.setConfirmationRequired(false)
		.build()
	
	prompt.authenticate(promptInfo)
}

fun Fragment.showForFragment(successCallback: () -> Unit, errorCallback: (Int, String) -> Unit, cancelSignal: CancellationSignal) {
	if (Build.VERSION.SDK_INT < 23) return
	
	val prompt = createPrompt(null, this, successCallback, errorCallback, cancelSignal)
	
	val promptInfo = BiometricPrompt.PromptInfo.Builder()
		.setTitle(getString(R.string.biometric_prompt_title))
		.setSubtitle(getString(R.string.biometric_prompt_desc))
		.setNegativeButtonText(getString(R.string.cancel))
		.setConfirmationRequired(true)
		.build()
	
	prompt.authenticate(promptInfo)
}


private fun createPrompt(activity: AppCompatActivity?, fragment: Fragment?, successCallback: () -> Unit, errorCallback: (Int, String) -> Unit, cancelSignal: CancellationSignal): BiometricPrompt {
	val nativeCallback = object : BiometricPrompt.AuthenticationCallback() {
		override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
			super.onAuthenticationSucceeded(result)
			successCallback.invoke()
		}
		
		override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
			super.onAuthenticationError(errorCode, errString)
			
			Timber.d("Biometric: onAuthenticationError %d %s", errorCode, errString)
			
			// the negative (cancel) button was pressed
			if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
				// The caller's signal is cancelled only for the cancel button, and the error is
				// still passed to errorCallback afterwards.
				cancelSignal.cancel()
			}
			
			errorCallback.invoke(errorCode, errString.toString())
		}
		
		// A single rejected attempt reaches neither callback, because this only calls super.
		override fun onAuthenticationFailed() {
			super.onAuthenticationFailed()
		}
	}
	when {
		// The activity is checked first, so it wins if both are given. With neither given, the
		// call throws.
		activity != null -> return BiometricPrompt(activity, nativeCallback)
		fragment != null -> return BiometricPrompt(fragment, nativeCallback)
		else -> throw IllegalStateException("biometric auth neither activity or fragment defined")
	}
}

/**
 * Returns true only when the manager reports success. Any other status, such as no enrolled
 * biometrics, gives false.
 */
fun canAuthenticate(ctx: Context) = BiometricManager.from(ctx)
	.canAuthenticate(
		BiometricManager.Authenticators.BIOMETRIC_STRONG
			or BiometricManager.Authenticators.BIOMETRIC_WEAK
	) == BiometricManager.BIOMETRIC_SUCCESS
