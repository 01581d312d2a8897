/*
 * Contract for presenters that bind a BaseView, unbind it and clean up.
 */
package com.lordalin.de.fonic.ui.base

interface BasePresenter<T : BaseView> {

  fun bindView(view: T)

  fun onDestroyView()

  fun unbindView()
}
