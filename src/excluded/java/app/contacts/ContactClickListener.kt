/*
 * Callback that receives the Contact a user tapped in the list.
 */
package app.contacts

interface ContactClickListener {
    fun onContactClick(contact: Contact)
}
