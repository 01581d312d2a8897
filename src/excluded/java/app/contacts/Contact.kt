/*
 * Immutable row shown in the picker; any of its fields may be null.
 */
package app.contacts

import android.net.Uri

data class Contact(val number: String?, val displayName: String?, val avatarPath: Uri?)
