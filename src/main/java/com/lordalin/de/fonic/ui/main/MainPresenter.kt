/*
 * Declares the main presenter: shortcut routing, fingerprint checks, scan image cleanup and resume
 * and pause hooks, besides view binding.
 */
package com.lordalin.de.fonic.ui.main

import com.lordalin.de.fonic.ui.base.BasePresenter
import java.io.File

interface MainPresenter : BasePresenter<MainView> {

    fun handleShortcutPath(shortcutPath: String?)

    fun checkIsFingerprintAuthRequired(seconds: Int)

    fun deleteBarcodeScanImages(directory: File)

    fun onResume()

    fun onPause()
}
