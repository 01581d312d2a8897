/*
 * Hosts implement this to open URLs. Forcing an external open defaults to false.
 */
package com.lordalin.de.fonic.ui.base

interface LinkInteractionListener {
  fun openLink(url: String, forceOpenExternal: Boolean = false)
}
