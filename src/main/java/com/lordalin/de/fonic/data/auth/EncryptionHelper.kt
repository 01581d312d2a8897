package com.lordalin.de.fonic.data.auth

import android.os.Build
import android.util.Base64

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import timber.log.Timber

class EncryptionHelper {

    companion object {
        private const val CIPHER_ALGORITHM = "RSA/None/OAEPPadding"
        private const val KEY_ALGORITHM = "RSA"
        private const val ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuCtp3Yt3e0yjDj8tcuUvezuAnau4waoxVwQg8N67C9jayEc85ucmCekk7jPkHZAEB1VwjCDc7bZS0Xh0RBdlaGptBpLCSK44ZZH0hYrrlxZivdH8pvzVK2/EfCpMXJv3NyCUjtC8f59Y8wuXQ74sjWnm5FgJurB5efzT1AI/tWimUtlSBsh0PKFpKphvkgRyIjFnnUBFOtGJh59ZRJzHGk9ni1VDtw/4tkV59CqiG4xZTtuSiEY9TYGdCEFFU/bRj1VI+2hMxnpWrxCCTLfBGPyFUJfkY/bunP99DmIl/4kVZFiQwiNZAeMRONJ3wxFqCuf3IXeg+Wegr8wdSUVqXQIDAQAB"

        /**
         * Parsed again on every call; a malformed key throws, which encrypt turns into null.
         */
        private fun getPublicKey() : PublicKey {
            val encodedPublicKeyBytes = Base64.decode(ENCODED_PUBLIC_KEY, Base64.DEFAULT)
            val keySpecX509 = X509EncodedKeySpec(encodedPublicKeyBytes)
            val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
            return keyFactory.generatePublic(keySpecX509)
        }

        /**
         * Encrypt the given [payload] String with our public key, if the public key is fetched successfully.
         *
         * @param payload String that is to be encrypted.
         *
         * @return [payload] Base64 encrypted or null if the encryption fails.
         */
        fun encrypt(payload: String): String? {
            return try {
                val publicKey = getPublicKey()
                val instance = Cipher.getInstance(CIPHER_ALGORITHM)
                instance.init(Cipher.ENCRYPT_MODE, publicKey)
                // RSA-OAEP encrypts a single block, so a payload too long for the key size makes
                // doFinal throw and encrypt returns null.
                val encryptedBytes = instance.doFinal(payload.toByteArray(Charsets.UTF_8))

                // URL safe variant of Base64 without padding for the encrypted payload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(encryptedBytes)
                } else {
                    Base64.encodeToString(encryptedBytes,
                            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                }
            } catch (e: Exception) {
                Timber.e(e, "Encryption failure")
                null
            }
        }
    }

}
