/*
 * Holds one list of PostEntity items for the postbox.
 */
package com.lordalin.de.fonic.ui.account.postbox

import com.lordalin.de.fonic.data.postbox.PostEntity

class Postbox(val entities: ArrayList<PostEntity>)
