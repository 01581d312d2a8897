package app.syrera

import app.ui.MvpView

/**
 * Presenter for the settings screen, driving a SyreRaView.
 */
interface SettingsPresenter : MvpView<SyreRaView> {

    fun setChatEnabled(enabled: Boolean)
    fun setSwitchState(switchOn: Boolean)

    fun openFeedback()
    /**
     * selectedTheme is the index chosen in the theme list dialog.
     */
    fun setTheme(selectedTheme: Int)

    fun setOpenedFromLogin(openedFromLogin: Boolean)

    fun refresh()

}
