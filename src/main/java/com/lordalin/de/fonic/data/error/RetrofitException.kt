/*
 * Carries a failed Retrofit request as an unchecked exception tagged with an ErrorKind. The
 * companion factories pick the kind. HTTP errors keep the URL, response and Retrofit instance with
 * no cause, while network and unexpected errors keep only the cause and its message. The stored
 * Retrofit lets a caller later turn the error body into a typed object through getErrorBodyAs.
 */
package com.lordalin.de.fonic.data.error

import com.lordalin.de.fonic.ui.error.ErrorKind
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber

class RetrofitException(
    message: String?, url: String?,
    response: Response<*>?, kind: ErrorKind, exception: Throwable?,
    retrofit: Retrofit?
) : RuntimeException(message, exception) {
  /** The request URL to which the failed HTTP request was sent.  */
  val url: String?
  /** Response object containing status code, headers, body, etc  */
  val response: Response<*>?
  /** The event kind which triggered this error  */
  val kind: ErrorKind
  /** The Retrofit this request was executed on  */
  val retrofit: Retrofit?
  var responseCode: Int
    private set

  /**
   * Returns null when there is no response, no error body, no Retrofit or no converter for the
   * type; an IOException while converting is logged and also yields null, while other exceptions
   * pass through.
   */
  fun <T> getErrorBodyAs(type: Class<T>): T? {
    if (response == null || response.errorBody() == null) {
      return null
    }
    val converter: Converter<ResponseBody, T>? = retrofit
        ?.responseBodyConverter<T>(type, arrayOfNulls(0))
    if (converter != null) {
      try {
        return converter.convert(response.errorBody()!!)
      } catch (e: IOException) {
        Timber.e(e, "Error converting error response")
      }
    }
    return null
  }

  companion object {
    fun httpError(url: String, response: Response<*>, retrofit: Retrofit): RetrofitException {
      // The message is the status code and reason, e.g. 404 with "Not Found" gives "404 Not
      // Found".
      val message = response.code().toString() + " " + response.message()
      return RetrofitException(message, url, response, ErrorKind.HTTP, null, retrofit)
    }

    fun networkError(exception: IOException): RetrofitException {
      return RetrofitException(exception.message, null, null, ErrorKind.NETWORK, exception, null)
    }

    fun unexpectedError(exception: Throwable): RetrofitException {
      return RetrofitException(exception.message, null, null, ErrorKind.UNEXPECTED, exception, null)
    }
  }

  init {
    this.url = url
    this.response = response
    this.kind = kind
    this.retrofit = retrofit
    // Network and unexpected errors have no response, so their code is 0.
    this.responseCode = response?.code() ?: 0
  }
}
