/*
 * Holds one account's number, tokens, display data and flags, and can be created only through the
 * nested Builder because the constructor is private. The builder collects values with chained
 * setters, and build copies them once into the user's mutable properties, so later builder changes
 * do not affect a built user. Helper checks report whether the fields needed for login or display
 * are present.
 */
package com.lordalin.de.fonic.data.user

class FonicUser private constructor(builder: Builder) {

    var name: String? = builder.name
    var msisdn: String? = builder.msisdn
    var accessToken: String? = builder.accessToken
    var refreshToken: String? = builder.refreshToken
    var isAutoLogin: Boolean = builder.autoLogin
    var avatarPath: String? = builder.avatarPath
    var tokenInvalid: Boolean = builder.tokenInvalid

    /**
     * True only when number, access token and refresh token are all non-null; empty strings still
     * count as present here.
     */
    val isValid: Boolean
        get() = msisdn != null && accessToken != null && refreshToken != null

    /**
     * Treats null and empty text alike, unlike isValid.
     */
    fun hasAvatar(): Boolean = !(avatarPath == null || avatarPath!!.isEmpty())

    fun hasMsisdn(): Boolean = !(msisdn == null || msisdn!!.isEmpty())

    fun hasName(): Boolean = !(name == null || name!!.isEmpty())

    override fun toString(): String {
        return "FonicUser(name=$name, msisdn=$msisdn, accessToken=$accessToken, refreshToken=$refreshToken, isAutoLogin=$isAutoLogin, avatarPath=$avatarPath, tokenInvalid=$tokenInvalid)"
    }

    class Builder {
        var name: String? = null
        var msisdn: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var autoLogin: Boolean = false
        var avatarPath: String? = null
        /**
         * Both flags default to false when their setters are not called.
         */
        var tokenInvalid = false

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun msisdn(msisdn: String?): Builder {
            this.msisdn = msisdn
            return this
        }

        fun accessToken(accessToken: String?): Builder {
            this.accessToken = accessToken
            return this
        }

        fun refreshToken(refreshToken: String?): Builder {
            this.refreshToken = refreshToken
            return this
        }

        fun autoLogin(autoLogin: Boolean): Builder {
            this.autoLogin = autoLogin
            return this
        }

        fun tokenInvalid(invalid: Boolean): Builder {
            this.tokenInvalid = invalid
            return this
        }

        fun avatarPath(avatarPath: String?): Builder {
            this.avatarPath = avatarPath
            return this
        }

        fun build(): FonicUser {
            return FonicUser(this)
        }
    }

}
