package com.lordalin.de.fonic.ui.bookablecontent

import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.base.BaseView

interface BookableContentView : BaseView {

    /**
     * show data in the list
     *
     * @param data the loaded bookable content
     */
    fun dataLoaded(data: BookableContentResponse)

    /**
     * The fragment's implementation shows the list with its refresh indicator and hides any error
     * view.
     */
    fun setRefreshing()

    fun setUserInfo(user: FonicUser)
}
