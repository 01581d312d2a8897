/*
 * One contact row with phone number, display name and photo URI, all nullable.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import android.net.Uri

data class Contact(val number: String?, val displayName: String?, val avatarPath: Uri?)
