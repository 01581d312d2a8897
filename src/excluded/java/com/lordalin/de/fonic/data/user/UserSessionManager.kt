package com.lordalin.de.fonic.data.user

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

import logins.LoginItem

/**
 * currentUser lives only in memory. Per-msisdn data, logins and device settings are kept through
 * SharedPreferencesHelper.
 */
class UserSessionManager(private val sharedPreferencesHelper: SharedPreferencesHelper) {

    var currentUser: FonicUser? = null

    /**
     * With disableBiometricAuth set, biometric login is switched off before the user's preferences
     * are removed.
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
        // Without a current user this returns an empty list, even if logins are saved.
        if (currentUser == null) {
            return ArrayList()
        }

        val saveLogins = sharedPreferencesHelper.getSavedLogins()

        // HashSet drops duplicate msisdns, so the result does not keep the saved order.
        val uniqueLogins = HashSet(saveLogins)

        val loginItems = ArrayList<LoginItem>()

        for (login in uniqueLogins) {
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

    /**
     * removeAllUsers wipes every preference, including settings that are not tied to a user. Those
     * values and the latest user are read first and written back afterwards; moving the reads
     * below the wipe would lose them.
     */
    fun logoutAllUsers(clearCredentials: Boolean = true) {

        // preserve data which do not belong to user
        val latestLoggedInUser: FonicUser = getLatestLoggedInUser()
        val selectedTheme = sharedPreferencesHelper.getSelectedTheme()
        val isUserTrackingEnabled = sharedPreferencesHelper.getUserTrackingEnabled()
        val isVoiceErrorDialogShown = sharedPreferencesHelper.getVoiceErrorDialogShown()
        val trackingGuid = sharedPreferencesHelper.getTrackingGuid()

        removeAllUsers()

        // restore data which do not belong to user
        currentUser = null
        sharedPreferencesHelper.setSelectedTheme(selectedTheme)
        sharedPreferencesHelper.setUserTrackingEnabled(isUserTrackingEnabled)
        sharedPreferencesHelper.setVoiceErrorDialogShown(isVoiceErrorDialogShown)
        // When clearCredentials is false, the save-credentials flag is not written here.
        if (clearCredentials) {
            sharedPreferencesHelper.setSaveCredentials(false)
        }

        // restore userid for usage based tracking
        sharedPreferencesHelper.setTrackingGuid(trackingGuid)

        // restore latest logged in user
        val mostRecentMsisdn = latestLoggedInUser.msisdn
        // Only a non-empty msisdn is written back, so an empty latest-user entry stays empty.
        if (!(mostRecentMsisdn == null || mostRecentMsisdn.isEmpty())) {
            setLatestLoggedInUser(mostRecentMsisdn)
        }
    }

    fun setLatestLoggedInUser(msisdn: String) {
        sharedPreferencesHelper.saveLatestLoggedInUser(msisdn)
    }

    /**
     * The msisdn may be null, and the per-msisdn lookups then receive null. autoLogin is true only
     * when a non-empty access token is stored.
     */
    fun getLatestLoggedInUser(): FonicUser {

        val latestMsisdn: String? =
                sharedPreferencesHelper.getMsisdnForLatestLoggedInUser()
        val latestAccessToken: String? =
                sharedPreferencesHelper.getAccessTokenForLatestLoggedInUser()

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

    /**
     * With no current msisdn, this returns true.
     */
    fun getWeakPasswordDialogShownStateForUser(): Boolean {
        return if(currentUser?.msisdn != null) {
            sharedPreferencesHelper.getWeakPasswordStateForMsisdn(currentUser!!.msisdn!!)
        } else {
            true
        }
    }

    fun updateTokenForUser(msisdn: String, accessToken: String) {
        sharedPreferencesHelper.updateAccessTokenForUser(msisdn, accessToken)
    }

    /**
     * Counts the raw saved list, duplicates included, so the result can be larger than
     * getAllLogins().size.
     */
    fun getLoginCount(): Int {
        return sharedPreferencesHelper.getSavedLogins().size
    }

    fun saveUser(msisdn: String, name: String?, avatarPath: String?, accessToken: String?, refreshToken: String?) {
        sharedPreferencesHelper.saveUserToPreferences(msisdn, name, avatarPath, accessToken, refreshToken)
    }

    /**
     * Does nothing if there is no current user or it has no msisdn.
     */
    fun setIsTokenInvalidForActiveUser(invalid: Boolean) {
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

    /**
     * Acts only while biometric auth is enabled: it switches it off and marks that it should be
     * offered again after login.
     */
    fun disableBiometricAuthAfterFailedLogin(){
        if (sharedPreferencesHelper.getBiometricAuthEnabled()) {
            sharedPreferencesHelper.setBiometricAuthEnabled(false)
            sharedPreferencesHelper.setAskForBiometricAuthAfterLogin(true)
        }
    }
}
