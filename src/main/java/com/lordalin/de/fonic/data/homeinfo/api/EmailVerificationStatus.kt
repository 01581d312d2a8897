package com.lordalin.de.fonic.data.homeinfo.api

import com.google.gson.annotations.SerializedName

/**
 * The user's email verification status.
 */
enum class EmailVerificationStatus {
    /**
     * Gson matches these lowercase strings; an unlisted value deserializes to null, not NONE.
     */
    @SerializedName("none")
    NONE,

    /**
     * User has not verified their email address.
     */
    @SerializedName("unverified")
    UNVERIFIED,

    @SerializedName("pending")
    PENDING,

    /**
     * User has verified their email address.
     */
    @SerializedName("verified")
    VERIFIED
}
