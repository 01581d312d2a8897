// Stand-in for the FragNav library (com.ncapdevi:frag-nav, not served by a registry), written from
// the app's calls: the options MainActivity passes to pushFragment/clearStack.
package com.ncapdevi.fragnav

import androidx.fragment.app.FragmentTransaction

class FragNavTransactionOptions private constructor(builder: Builder) {

    /** A FragmentTransaction.TRANSIT_* value, or TRANSIT_NONE. */
    val transition: Int = builder.transition

    class Builder {
        internal var transition = FragmentTransaction.TRANSIT_NONE

        fun transition(transition: Int): Builder = apply { this.transition = transition }

        fun build() = FragNavTransactionOptions(this)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
