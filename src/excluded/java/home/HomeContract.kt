/*
 * Home screen actions a view calls on its presenter, on top of the MvpView methods typed to
 * HomeView.
 */
package home

import app.ui.MvpView

interface HomeContract : MvpView<HomeView> {
    fun promptBiometricAuth()
    fun submitActivationCode(activationCode: String)
    fun loadHomeInfo(refresh: Boolean)
    fun observeAccountChanges()
    fun enableBiometricAuth()
}
