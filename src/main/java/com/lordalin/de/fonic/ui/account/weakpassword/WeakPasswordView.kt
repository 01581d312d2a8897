package com.lordalin.de.fonic.ui.account.weakpassword

import com.lordalin.de.fonic.ui.base.BaseView

/**
 * The weak-password prompt as its presenter sees it.
 */
interface WeakPasswordView : BaseView
