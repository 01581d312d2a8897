/*
 * Tracks the in-memory current user and reads or writes stored per-number user data through
 * SharedPreferencesHelper. The current user is set only by callers; most other methods key stored
 * data by its number or by the latest logged-in number saved in preferences. Logging out wipes all
 * preferences and then writes back the values that are not tied to a user, so the order of
 * snapshot, wipe and restore matters. Several getters are also exposed as properties under fixed
 * JVM names.
 */
package com.lordalin.de.fonic.data.user

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem

class UserSessionManager(private val sharedPreferencesHelper: SharedPreferencesHelper) {

    // Kotlin callers use both currentUser and getCurrentUser(); the accessors get other JVM names
    // so that the two forms do not clash
    @get:JvmName("currentUser")
    @set:JvmName("currentUser")
    var currentUser: FonicUser? = null

    fun getCurrentUser(): FonicUser? = currentUser

    fun getCurrentMsisdn(): String? = currentUser?.msisdn

    fun isLoggedIn(): Boolean = currentUser != null

    // Callers use these both as properties and as get calls (see currentUser)
    @get:JvmName("latestLoggedInUser")
    val latestLoggedInUser: FonicUser get() = getLatestLoggedInUser()

    @get:JvmName("loginCount")
    val loginCount: Int get() = getLoginCount()

    @get:JvmName("allLogins")
    val allLogins: ArrayList<LoginItem> get() = getAllLogins()

    @get:JvmName("weakPasswordDialogShownStateForUser")
    val weakPasswordDialogShownStateForUser: Boolean get() = getWeakPasswordDialogShownStateForUser()

    /**
     * When asked, biometric login is turned off before the stored user data is removed.
     */
    fun removeUser(msisdn: String, disableBiometricAuth:Boolean = false) {
        if (disableBiometricAuth) {
            disableBiometricAuthAfterFailedLogin()
        }
        sharedPreferencesHelper.removeUserFromPreferences(msisdn)
    }

    private fun removeAllUsers() {
        sharedPreferencesHelper.removeAllPreferences()
    }

    fun getAllLogins(): ArrayList<LoginItem> {
        // Without a current user the list is empty even if logins are stored.
        if (currentUser == null) {
            return ArrayList()
        }

        val saveLogins = sharedPreferencesHelper.savedLogins

        // The set drops duplicate numbers, and the resulting order is not the stored order.
        val uniqueLogins = HashSet(saveLogins)

        val loginItems = ArrayList<LoginItem>()

        for (login in uniqueLogins) {
            // Each item is marked as current when its number equals the current user's number.
            loginItems.add(LoginItem(
                    sharedPreferencesHelper.getNameForMsisdn(login),
                    login,
                    currentUser!!.msisdn == login,
                    sharedPreferencesHelper.getAvatarPathForMsisdn(login),
                    sharedPreferencesHelper.getTokenInvalidForMsisdn(login)
            ))
        }

        return loginItems
    }

    fun logoutAllUsers(clearCredentials: Boolean = true) {

        // preserve data which do not belong to user
        val latestLoggedInUser: FonicUser = getLatestLoggedInUser()
        val selectedTheme = sharedPreferencesHelper.selectedTheme
        val isUserTrackingEnabled = sharedPreferencesHelper.userTrackingEnabled
        val isVoiceErrorDialogShown = sharedPreferencesHelper.voiceErrorDialogShown
        val trackingGuid = sharedPreferencesHelper.getTrackingGuid()
        val saveCredentials = sharedPreferencesHelper.saveCredentials

        // Everything read above must be captured before this call, because it clears all stored
        // preferences, including the theme, tracking choice and tracking id.
        removeAllUsers()

        // restore data which do not belong to user
        currentUser = null
        sharedPreferencesHelper.selectedTheme = selectedTheme
        sharedPreferencesHelper.userTrackingEnabled = isUserTrackingEnabled
        sharedPreferencesHelper.voiceErrorDialogShown = isVoiceErrorDialogShown
        // When clearCredentials is false, the user's save-credentials choice is written back.
        if (clearCredentials) {
            // With the default true, the save-credentials choice is reset to false.
            sharedPreferencesHelper.saveCredentials = false
        } else {
            sharedPreferencesHelper.saveCredentials = saveCredentials
        }

        // restore userid for usage based tracking
        sharedPreferencesHelper.setTrackingGuid(trackingGuid)

        // restore latest logged in user
        val mostRecentMsisdn = latestLoggedInUser.msisdn
        // The latest number is restored only when it was non-empty, so when no number was saved,
        // none is stored after logout.
        if (!(mostRecentMsisdn == null || mostRecentMsisdn.isEmpty())) {
            setLatestLoggedInUser(mostRecentMsisdn)
        }
    }

    fun setLatestLoggedInUser(msisdn: String) {
        sharedPreferencesHelper.saveLatestLoggedInUser(msisdn)
    }

    fun getLatestLoggedInUser(): FonicUser {

        val latestMsisdn: String? =
                sharedPreferencesHelper.msisdnForLatestLoggedInUser
        val latestAccessToken: String? =
                sharedPreferencesHelper.accessTokenForLatestLoggedInUser

        // Values may be null when no login was saved; autoLogin is true only when a non-empty
        // access token is stored, so a null or empty token gives false.
        val builder = FonicUser.Builder()
                .msisdn(latestMsisdn)
                .accessToken(latestAccessToken)
                .refreshToken(sharedPreferencesHelper.getRefreshTokenForMsisdn(latestMsisdn))
                .autoLogin(!(latestAccessToken.isNullOrEmpty()))
                .name(sharedPreferencesHelper.getNameForMsisdn(latestMsisdn))
                .avatarPath(sharedPreferencesHelper.getAvatarPathForMsisdn(latestMsisdn))
                .tokenInvalid(sharedPreferencesHelper.getTokenInvalidForMsisdn(latestMsisdn))

        return builder.build()
    }

    fun getWeakPasswordDialogShownStateForUser(): Boolean {
        // Returns true when there is no current user or the user has no number.
        return if(currentUser?.msisdn != null) {
            sharedPreferencesHelper.getWeakPasswordStateForMsisdn(currentUser!!.msisdn!!)
        } else {
            true
        }
    }

    fun updateTokenForUser(msisdn: String, accessToken: String) {
        sharedPreferencesHelper.updateAccessTokenForUser(msisdn, accessToken)
    }

    fun getLoginCount(): Int {
        // Counts stored entries as they are, without the duplicate removal that getAllLogins
        // applies.
        return sharedPreferencesHelper.savedLogins.size
    }

    fun saveUser(msisdn: String, name: String?, avatarPath: String?, accessToken: String?, refreshToken: String?) {
        // The argument order differs from the preferences call, which takes the tokens before name
        // and avatar.
        sharedPreferencesHelper.saveUserToPreferences(msisdn, accessToken, refreshToken, name, avatarPath)
    }

    fun setIsTokenInvalidForActiveUser(invalid: Boolean) {
        // Does nothing when there is no current user or its number is null.
        currentUser?.let {
            it.msisdn?.let { msisdn ->
                sharedPreferencesHelper.saveTokenInvalidForMsisdn(msisdn, invalid)
            }
        }
    }

    fun setWeakPasswordDialogShownForUser() {
        currentUser?.let {
            it.msisdn?.let { msisdn ->
                sharedPreferencesHelper.setWeakPasswordDialogShownForMsisdn(msisdn)
            }
        }
    }

    fun disableBiometricAuthAfterFailedLogin(){
        // Acts only when biometric login is enabled, so a second call changes nothing.
        if (sharedPreferencesHelper.biometricAuthEnabled) {
            sharedPreferencesHelper.biometricAuthEnabled = false
            sharedPreferencesHelper.askForBiometricAuthAfterLogin = true
        }
    }
}
