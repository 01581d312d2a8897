package com.lordalin.de.fonic.ui.account.multiuser.addressbook

/**
 * The adapter reports taps on a contact row through this.
 */
interface ContactsItemClickListener {

    /**
     * Interface function to garb call that need to be open open [AddAccountFragment]
     * @param [Contact Contact model]
     */
    fun onContactsItemClick(contact: Contact)
}
