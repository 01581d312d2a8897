/*
 * Holds one login row's values that LoginAdapter binds into its views.
 */
package com.lordalin.de.fonic.ui.account.multiuser.list

class LoginItem(val name: String?,
                val msisdn: String,
                val isActive: Boolean,
                val imagePath: String?,
                val isTokenInvalid: Boolean)
