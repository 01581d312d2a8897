package com.lordalin.de.fonic.ui.bookablecontent

import com.lordalin.de.fonic.ui.base.BasePresenter

interface BookableContentPresenter : BasePresenter<BookableContentView> {

    /**
     * Loads the catalogue; the view gets dataLoaded or showErrorView.
     */
    fun loadTariffs()

    /**
     * Shows the current user and follows account switches while the screen is in front.
     */
    fun onFragmentActive()
}
