package com.lordalin.de.fonic.ui.error

import com.lordalin.de.fonic.getErrorMessage

/**
 * What the UI shows for a failed call: the kind of failure and, for HTTP errors, the fields of the
 * backend's error body.
 */
class ErrorMessage {
    var kind: ErrorKind? = null
    var message: String? = null
    var userMessage: String? = null
    var errorCode: String? = null

    companion object {
        @JvmStatic
        fun fromThrowable(throwable: Throwable): ErrorMessage = throwable.getErrorMessage()
    }
}
