/*
 * Contract the renew-session presenter uses to hand the current user to its screen.
 */
package com.lordalin.de.fonic.ui.error.renewsession

import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.base.BaseView

interface RenewSessionView : BaseView {
    fun setUserInfo(user: FonicUser)
}
