/*
 * Pairs an integer amount with its display text.
 */
package com.lordalin.de.fonic.data.homeinfo.api

class Units(val value: Int, val humanReadable: String)
