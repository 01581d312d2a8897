/*
 * Callback that receives the ContentItem of the tapped adapter row or child.
 */
package app.bookable

interface OnContentItemClickListener {
    fun onItemClick(item: ContentItem)
}
