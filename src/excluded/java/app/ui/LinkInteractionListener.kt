/*
 * Callback contract for opening a link URL, with an external-open flag that defaults to false.
 */
package app.ui

interface LinkInteractionListener {
    fun openLink(linkUrl: String, openExternally: Boolean = false)
}
