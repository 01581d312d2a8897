/*
 * Holds build-wide settings: flavor flags computed from fixed names, a check for the Espresso test
 * library that runs once and is then cached, a TLS cipher suite list, and support settings whose
 * contact name depends on the brand flag.
 */
package app.config

import com.torvanor.iagent.configuration.CustomiAGENTConfiguration
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.CipherSuite

object EnvironmentSettings {

    // Brand and environment flavor names are fixed for this build.
    val isProduction: Boolean get() = "Production".lowercase() == "production"
    /**
     * "partnermobile" never equals "partner", so this is false and supportContact below takes the
     * MOB_APP branch; isProduction is true and the other flavor flags are false.
     */
    val isPartnerBrand: Boolean get() = "partnerMobile".lowercase() == "partner"
    val isQa: Boolean get() = "Production".lowercase() == "qa"
    val isOat: Boolean get() = "Production".lowercase() == "oat"
    val isOatVendor: Boolean get() = "Production".lowercase() == "oatvendor"

    /**
     * The first read tries to load the Espresso class and caches the outcome, so the class lookup
     * happens once; the lock keeps two first reads from racing.
     */
    val isEspressoPresent: Boolean
        @Synchronized get() {
            val instance = espressoPresent
            if (instance != null) {
                return instance.get()
            }
            val flag = try {
                Class.forName("androidx.test.espresso.Espresso")
                true
            } catch (exception: ClassNotFoundException) {
                false
            }
            val atomicFlag = AtomicBoolean(flag)
            espressoPresent = atomicFlag
            return atomicFlag.get()
        }

    /**
     * Null until isEspressoPresent is first read, and written only inside that synchronized
     * getter.
     */
    private var espressoPresent: AtomicBoolean? = null

    /**
     * Suites are listed from TLS 1.3 ones, through ECDHE key exchange, to plain RSA key exchange.
     */
    val cipherSuites: Array<CipherSuite> = arrayOf(
        CipherSuite.TLS_AES_128_GCM_SHA256,
        CipherSuite.TLS_AES_256_GCM_SHA384,
        CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
        CipherSuite.TLS_AES_128_CCM_SHA256,
        CipherSuite.forJavaName("TLS_AES_256_CCM_8_SHA256"),
        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
        CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
        CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
        CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA
    )

    object SupportConfig {
        val supportContact: String
            get() =
                if (isPartnerBrand)
                    "PRT_APP_Kundenservice"
                else
                    "MOB_APP_Kundenservice"

        // A getter, so each read builds a new configuration object with the mail contact options
        // set.
        val configuration: CustomiAGENTConfiguration
            get() {
                return CustomiAGENTConfiguration().apply {
                    mailContactAttachmentsEnabled = true
                    mailContactEmailInput = "user@support.example"
                    mailContactEmailInputEnabled = true
                }
            }

        val configFileName: String
            get() = "iAGENTConfig.json"
    }
}
