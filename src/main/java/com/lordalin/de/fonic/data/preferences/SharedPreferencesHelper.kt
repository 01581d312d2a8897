/*
 * Wraps one SharedPreferences instance with typed getters and setters for app settings and for
 * per-account data keyed by MSISDN. Each per-account value lives under a prefix followed by the
 * MSISDN, while the string set under USERS_MSISDN lists the saved accounts. saveUserToPreferences
 * and removeUserFromPreferences write or clear these keys together. Every write goes through one
 * shared Editor and is committed at once, so a setter returns only after its value is written.
 * Several Boolean and Int properties also have explicit get/set functions, so callers can use
 * either form.
 */
package com.lordalin.de.fonic.data.preferences

import android.content.SharedPreferences
import android.os.Build
import java.util.HashSet
import java.util.UUID

class SharedPreferencesHelper(sharedPreferences: SharedPreferences) {

    private val sharedPreferences = sharedPreferences
    /**
     * One editor is reused for all writes, and each put or remove is followed by commit. commit
     * writes synchronously, and its Boolean result is ignored here.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    private fun addMsisdnToPreferences(msisdn: String) {
        val savedLogins = getStringSetPreference(KEY_USERS)
        // Copies the stored set before adding to it, because the instance returned by getStringSet
        // must not be modified. Adding an MSISDN that is already saved leaves the set unchanged.
        val updatedSavedLogins = HashSet(savedLogins).apply { add(msisdn) }
        storeStringSetPreference(KEY_USERS, updatedSavedLogins)
    }

    fun getBooleanPreference(key: String, defaultValue: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    fun getIntPreference(key: String, defaultValue: Int = 0): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    fun getLongPreference(key: String): Long {
        // A missing key reads as 0.
        return sharedPreferences.getLong(key, 0)
    }

    private fun getStringPreference(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    private fun getStringSetPreference(key: String): Set<String> {
        // A missing key yields the empty default; the elvis branch covers a null return.
        return sharedPreferences.getStringSet(key, emptySet()) ?: HashSet()
    }

    private fun removeFromStringSetPreference(key: String, value: String) {
        val existingValues = getStringSetPreference(key)
        // Uses the same copy-then-store step as adding. Removing a value that is not present still
        // rewrites the set.
        val updatedValues = HashSet(existingValues)
        updatedValues.remove(value)
        storeStringSetPreference(key, updatedValues)
    }

    private fun removePreference(key: String) {
        editor.remove(key).commit()
    }

    /**
     * A null token goes through putString with null, which on Android removes that key.
     */
    private fun saveTokensForMsisdn(msisdn: String, accessToken: String?, refreshToken: String?) {
        storeStringPreference(KEY_MSISDN_ACCESS_TOKEN + msisdn, accessToken)
        storeStringPreference(KEY_MSISDN_REFRESH_TOKEN + msisdn, refreshToken)
    }

    fun storeBooleanPreference(key: String, value: Boolean) {
        editor.putBoolean(key, value).commit()
    }

    fun storeIntPreference(key: String, value: Int) {
        editor.putInt(key, value).commit()
    }

    fun storeLongPreference(key: String, value: Long) {
        editor.putLong(key, value).commit()
    }

    private fun storeStringPreference(key: String, value: String?) {
        editor.putString(key, value).commit()
    }

    private fun storeStringSetPreference(key: String, value: Set<String>) {
        editor.putStringSet(key, value).commit()
    }

    val accessTokenForLatestLoggedInUser: String?
        get() {
            // Returns null when no latest user is stored. Otherwise it returns that user's access
            // token, which is itself null if none was saved.
            return getStringPreference(KEY_LATEST_LOGGED_IN_USER_MSISDN)?.let { getAccessTokenForUser(it) }
        }

    fun getAccessTokenForUser(msisdn: String): String? {
        return getStringPreference(KEY_MSISDN_ACCESS_TOKEN + msisdn)
    }

    // Callers read and write this both as a property and with get/set calls; the accessors get
    // other JVM names so that the two forms do not clash
    var askForBiometricAuthAfterLogin: Boolean
        @JvmName("askForBiometricAuthAfterLogin") get() {
            return sharedPreferences.getBoolean(KEY_BIOMETRIC_ASK_FOR_REENABLE, false)
        }
        @JvmName("askForBiometricAuthAfterLogin") set(enableBiometricAuth) {
            editor.putBoolean(KEY_BIOMETRIC_ASK_FOR_REENABLE, enableBiometricAuth).commit()
        }

    fun getAskForBiometricAuthAfterLogin(): Boolean = askForBiometricAuthAfterLogin

    fun setAskForBiometricAuthAfterLogin(value: Boolean) {
        askForBiometricAuthAfterLogin = value
    }

    fun getAvatarPathForMsisdn(msisdn: String?): String? {
        return if (msisdn != null) {
            // A null MSISDN returns null without reading preferences.
            sharedPreferences.getString(KEY_MSISDN_AVATAR + msisdn, null)
        } else {
            null
        }
    }

    var biometricAuthEnabled: Boolean
        @JvmName("biometricAuthEnabled") get() {
            return sharedPreferences.getBoolean(KEY_BIOMETRIC_AUTH_ENABLED, false)
        }
        @JvmName("biometricAuthEnabled") set(enableBiometricAuth) {
            editor.putBoolean(KEY_BIOMETRIC_AUTH_ENABLED, enableBiometricAuth).commit()
        }

    fun getBiometricAuthEnabled(): Boolean = biometricAuthEnabled

    fun setBiometricAuthEnabled(value: Boolean) {
        biometricAuthEnabled = value
    }

    var cachedHomeInfoResponse: String?
        get() {
            // HomeInfoUseCase writes the JSON of each freshly fetched HomeInfoResponse here.
            return getStringPreference(HOME_INFO_RESPONSE_CACHE)
        }
        set(homeInfoResponse) {
            storeStringPreference(HOME_INFO_RESPONSE_CACHE, homeInfoResponse)
        }

    val msisdnForLatestLoggedInUser: String?
        get() {
            return getStringPreference(KEY_LATEST_LOGGED_IN_USER_MSISDN)
        }

    fun getLastKnownActiveTariffId(): String? {
        return getStringPreference(KEY_LAST_KNOWN_ACTIVE_TARIFF_ID)
    }

    fun setLastKnownActiveTariffId(tariffId: String?) {
        storeStringPreference(KEY_LAST_KNOWN_ACTIVE_TARIFF_ID, tariffId)
    }

    /**
     * Per-alert flags, e.g. "KEY_ALERT_SHOWN_7" for alert 7.
     */
    fun getAlertWasShownAlready(alertId: Int): Boolean {
        // An unset flag reads false, so an alert ID never marked counts as not shown.
        return getBooleanPreference(KEY_ALERT_SHOWN + alertId)
    }

    fun setAlertShownStatus(alertId: Int) {
        storeBooleanPreference(KEY_ALERT_SHOWN + alertId, true)
    }

    fun getNameForMsisdn(msisdn: String?): String? {
        return if (msisdn != null) {
            sharedPreferences.getString(KEY_MSISDN_NAME + msisdn, null)
        } else {
            null
        }
    }

    fun getRefreshTokenForMsisdn(msisdn: String?): String? {
        return getStringPreference(KEY_MSISDN_REFRESH_TOKEN + msisdn)
    }

    var saveCredentials: Boolean
        get() {
            // Reads as true until it has been set.
            return getBooleanPreference(KEY_SAVE_CREDENTIALS, true)
        }
        set(value) {
            storeBooleanPreference(KEY_SAVE_CREDENTIALS, value)
        }

    val savedLogins: Set<String>
        get() {
            return getStringSetPreference(KEY_USERS)
        }

    var selectedTheme: Int
        @JvmName("selectedTheme") get() {
            // The default depends on the OS: 2 on API 28 (Android 9) and later, 0 below. A stored
            // value always takes precedence over the default.
            val defaultValue =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 2 else 0
            return getIntPreference(KEY_THEME, defaultValue)
        }
        @JvmName("selectedTheme") set(selectedTheme) {
            storeIntPreference(KEY_THEME, selectedTheme)
        }

    fun getSelectedTheme(): Int = selectedTheme

    fun setSelectedTheme(value: Int) {
        selectedTheme = value
    }

    fun getTokenInvalidForMsisdn(msisdn: String?): Boolean {
        return if (msisdn != null) {
            // A null MSISDN counts as not invalid.
            sharedPreferences.getBoolean(KEY_MSISDN_TOKEN_INVALID + msisdn, false)
        } else {
            false
        }
    }

    fun getTrackingGuid(): String {
        var trackingGuid = getStringPreference(KEY_TRACKING_GUID)

        // On the first call, a random UUID is generated and stored. Later calls return that same
        // value until it is overwritten by setTrackingGuid or cleared.
        if (trackingGuid == null) {
            trackingGuid = UUID.randomUUID().toString()
            storeStringPreference(KEY_TRACKING_GUID, trackingGuid)
        }
        return trackingGuid
    }

    var userTrackingEnabled: Boolean
        get() {
            // Tracking counts as on until it is set otherwise.
            return sharedPreferences.getBoolean(KEY_USER_TRACKING_STATUS, true)
        }
        set(enabled) {
            editor.putBoolean(KEY_USER_TRACKING_STATUS, enabled).commit()
        }

    var voiceErrorDialogShown: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_VOICE_ERROR_DIALOG_SHOWN, false)
        }
        set(value) {
            editor.putBoolean(KEY_VOICE_ERROR_DIALOG_SHOWN, value).commit()
        }

    fun getWeakPasswordStateForMsisdn(msisdn: String): Boolean {
        // Reads false until setWeakPasswordDialogShownForMsisdn marks this MSISDN.
        return getBooleanPreference(KEY_MSISDN_WEAK_PASSWORD_DIALOG_SHOWN + msisdn, false)
    }

    fun removeAllPreferences() {
        // Clears every key handled here, including all accounts, the tracking GUID and the cached
        // home info. The next getTrackingGuid call then creates a new GUID.
        editor.clear().commit()
    }

    fun removeUserFromPreferences(msisdn: String) {
        // Drops the MSISDN from the saved set and clears each of its prefixed keys. Keys not tied
        // to one account, such as the latest logged-in MSISDN, stay as they are.
        removeFromStringSetPreference(KEY_USERS, msisdn)
        removePreference(KEY_MSISDN_ACCESS_TOKEN + msisdn)
        removePreference(KEY_MSISDN_REFRESH_TOKEN + msisdn)
        removePreference(KEY_MSISDN_NAME + msisdn)
        removePreference(KEY_MSISDN_AVATAR + msisdn)
        removePreference(KEY_MSISDN_TOKEN_INVALID + msisdn)
        removePreference(KEY_MSISDN_WEAK_PASSWORD_DIALOG_SHOWN + msisdn)
    }

    fun saveAvatarPathForMsisdn(msisdn: String, avatarPath: String?) {
        storeStringPreference(KEY_MSISDN_AVATAR + msisdn, avatarPath)
    }

    fun saveLatestLoggedInUser(msisdn: String) {
        storeStringPreference(KEY_LATEST_LOGGED_IN_USER_MSISDN, msisdn)
    }

    fun saveNameForMsisdn(msisdn: String, name: String?) {
        storeStringPreference(KEY_MSISDN_NAME + msisdn, name)
    }

    fun saveTokenInvalidForMsisdn(msisdn: String, value: Boolean) {
        storeBooleanPreference(KEY_MSISDN_TOKEN_INVALID + msisdn, value)
    }

    fun saveUserToPreferences(
        msisdn: String,
        accessToken: String?,
        refreshToken: String?,
        name: String?,
        avatarPath: String?
    ) {
        // Writes happen in order: set entry, tokens, name, avatar, and finally the token-invalid
        // flag reset to false, so a re-saved account starts out valid. Each step commits on its
        // own, so together they are not one atomic change.
        addMsisdnToPreferences(msisdn)
        saveTokensForMsisdn(msisdn, accessToken, refreshToken)
        saveNameForMsisdn(msisdn, name)
        saveAvatarPathForMsisdn(msisdn, avatarPath)
        saveTokenInvalidForMsisdn(msisdn, false)
    }

    fun setTrackingGuid(trackingGuid: String) {
        storeStringPreference(KEY_TRACKING_GUID, trackingGuid)
    }

    fun setWeakPasswordDialogShownForMsisdn(msisdn: String) {
        storeBooleanPreference(KEY_MSISDN_WEAK_PASSWORD_DIALOG_SHOWN + msisdn, true)
    }

    fun updateAccessTokenForUser(msisdn: String, accessToken: String) {
        // Replaces only the access token; the refresh token is left unchanged.
        storeStringPreference(KEY_MSISDN_ACCESS_TOKEN + msisdn, accessToken)
    }

    companion object {
        /**
         * Constants ending in an underscore are prefixes to which an MSISDN or alert ID is
         * appended, e.g. MSISDN_NAME_ followed by the number.
         */
        private const val HOME_INFO_RESPONSE_CACHE = "HOME_INFO_RESPONSE_CACHE"
        private const val KEY_ALERT_SHOWN = "KEY_ALERT_SHOWN_"
        private const val KEY_LAST_KNOWN_ACTIVE_TARIFF_ID = "KEY_LAST_KNOWN_ACTIVE_TARIFF_ID"
        private const val KEY_BIOMETRIC_ASK_FOR_REENABLE = "KEY_BIOMETRIC_ASK_FOR_REENABLE"
        private const val KEY_BIOMETRIC_AUTH_ENABLED = "KEY_BIOMETRIC_AUTH_ENABLED"
        private const val KEY_LATEST_LOGGED_IN_USER_MSISDN = "KEY_LATEST_LOGGED_IN_USER_MSISDN"
        private const val KEY_MSISDN_ACCESS_TOKEN = "MSISDN_ACCESS_TOKEN_"
        private const val KEY_MSISDN_AVATAR = "MSISDN_AVATAR_"
        private const val KEY_MSISDN_NAME = "MSISDN_NAME_"
        private const val KEY_MSISDN_REFRESH_TOKEN = "MSISDN_REFRESH_TOKEN_"
        private const val KEY_MSISDN_TOKEN = "MSISDN_TOKEN_"
        private const val KEY_MSISDN_TOKEN_INVALID = "MSISDN_TOKEN_INVALID_"
        private const val KEY_MSISDN_WEAK_PASSWORD_DIALOG_SHOWN = "KEY_MSISDN_WEAK_PASSWORD_DIALOG_SHOWN_"
        private const val KEY_SAVE_CREDENTIALS = "KEY_SAVE_CREDENTIALS"
        private const val KEY_THEME = "KEY_THEME"
        private const val KEY_TRACKING_GUID = "TRACKING_GUID"
        /**
         * Key of the string set that lists the saved MSISDNs.
         */
        private const val KEY_USERS = "USERS_MSISDN"
        private const val KEY_USER_TRACKING_STATUS = "KEY_USER_TRACKING_STATUS"
        private const val KEY_VOICE_ERROR_DIALOG_SHOWN = "KEY_VOICE_ERROR_DIALOG_SHOWN"
    }
}
