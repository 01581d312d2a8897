/*
 * Holds one pending deep link target in a companion field: set overwrites it, get reads it, and
 * reset clears it to null.
 */
package com.lordalin.de.fonic.ui

class DeeplinkDataHolder {
    companion object {
        private var additionalTarget: AdditionalTargets? = null
        fun get() = additionalTarget
        fun set(target: AdditionalTargets) {
            additionalTarget = target
        }
        fun reset() {
            additionalTarget = null
        }
    }
}
