/*
 * View contract: presenters report failures through an ErrorKind value.
 */
package com.lordalin.de.fonic.ui.base

import com.lordalin.de.fonic.ui.error.ErrorKind

interface BaseView {
  fun showErrorView(errorKind: ErrorKind)
}
