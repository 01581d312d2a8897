/*
 * Extra deep link destinations; BOOKABLE_CONTENT_5G is the only one.
 */
package com.lordalin.de.fonic.ui

enum class AdditionalTargets {
    BOOKABLE_CONTENT_5G
}
