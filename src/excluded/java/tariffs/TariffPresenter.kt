package tariffs

import app.ui.MvpView

/**
 * Loads bookable tariffs into a TariffView and follows account changes.
 */
interface TariffPresenter : MvpView<TariffView> {
    /**
     * This method is important to be called in onResume method of view (fragment/activity) in order
     * for presenter to be initialized with the data tha are necessary for its work.
     */
    fun start()

    fun loadTariffs()
}
