/*
 * Adds an OkHttpClient.Builder extension that installs an SSL socket factory built from the
 * platform's default X509 trust manager.
 */
package unnamed

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

internal object SslTrustConfigurer {
    private fun installTrustAll(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        try {
            // Use the platform's default trust manager to validate certificate chains
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManager = trustManagerFactory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()
            val trustManagers = arrayOf<TrustManager>(trustManager)

            // Install the default trust manager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            // Create an ssl socket factory with the default trust manager
            val sslSocketFactory = sslContext.socketFactory
            // OkHttp gets the same trust manager the context was initialized with, so both
            // validate chains the same way.
            builder.sslSocketFactory(sslSocketFactory, trustManager)
            return builder
        } catch (e: Exception) {
            // Every setup failure becomes an unchecked RuntimeException, so callers handle no
            // checked exceptions.
            throw RuntimeException(e)
        }
    }

    /**
     * Despite the name, certificates are still checked by the default trust manager installed
     * above.
     */
    fun OkHttpClient.Builder.trustAll(): OkHttpClient.Builder = installTrustAll(this)
}
