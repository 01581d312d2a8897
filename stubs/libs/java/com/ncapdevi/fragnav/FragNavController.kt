// Stand-in for the FragNav library (com.ncapdevi:frag-nav, not served by a registry), written from
// the app's calls (MainActivity): one stack of fragments per bottom tab, kept in a FragmentManager
// in one container view. Only the top fragment of the current tab is attached; the others stay
// detached in the FragmentManager, so they keep their state and come back on pop or tab switch.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragNavController(private val fragmentManager: FragmentManager, @IdRes private val containerId: Int) {

    interface RootFragmentListener {
        val numberOfRootFragments: Int

        fun getRootFragment(index: Int): Fragment
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)

        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType { PUSH, POP }

    var rootFragmentListener: RootFragmentListener? = null
    var transactionListener: TransactionListener? = null

    /** Fragment tags per tab, root first. */
    private val stacks = ArrayList<ArrayList<String>>()
    private var currentTab = 0
    private var tagCount = 0

    /** Dialog fragments shown on the FragmentManager, newest last, until they are detached. */
    private val dialogs = ArrayList<DialogFragment>()

    init {
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                dialogs.remove(f)
            }
        }, false)
    }

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentTab)?.lastOrNull()?.let { fragmentManager.findFragmentByTag(it) }

    val isRootFragment: Boolean
        get() = (stacks.getOrNull(currentTab)?.size ?: 0) <= 1

    val currentDialogFrag: DialogFragment?
        get() = dialogs.lastOrNull()

    /** Shows tab [index] (its root comes from the listener), or restores the stacks saved in [savedInstanceState]. */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val count = rootFragmentListener?.numberOfRootFragments ?: 0
        stacks.clear()
        val saved = savedInstanceState?.getBundle(STATE_KEY)
        if (saved != null) {
            currentTab = saved.getInt(KEY_TAB)
            tagCount = saved.getInt(KEY_TAG_COUNT)
            for (i in 0 until count) stacks.add(saved.getStringArrayList(KEY_STACK + i) ?: ArrayList())
            fragmentManager.fragments.filterIsInstance<DialogFragment>()
                .filterTo(dialogs) { it.tag?.startsWith(TAG_PREFIX) != true }
            return
        }
        repeat(count) { stacks.add(ArrayList()) }
        currentTab = index
        val root = newRoot(index)
        commit(null) { add(containerId, root, stacks[index].last()) }
        transactionListener?.onTabTransaction(root, index)
    }

    fun onSaveInstanceState(outState: Bundle) {
        val state = Bundle()
        state.putInt(KEY_TAB, currentTab)
        state.putInt(KEY_TAG_COUNT, tagCount)
        stacks.forEachIndexed { i, stack -> state.putStringArrayList(KEY_STACK + i, stack) }
        outState.putBundle(STATE_KEY, state)
    }

    fun switchTab(index: Int) {
        if (index == currentTab) return
        val previous = currentFrag
        val stack = stacks[index]
        val shown: Fragment
        if (stack.isEmpty()) {
            shown = newRoot(index)
            commit(null) {
                previous?.let { detach(it) }
                add(containerId, shown, stack.last())
            }
        } else {
            shown = fragmentManager.findFragmentByTag(stack.last())!!
            commit(null) {
                previous?.let { detach(it) }
                attach(shown)
            }
        }
        currentTab = index
        transactionListener?.onTabTransaction(shown, index)
    }

    @JvmOverloads
    fun pushFragment(fragment: Fragment?, transactionOptions: FragNavTransactionOptions? = null) {
        fragment ?: return
        val previous = currentFrag
        val tag = newTag()
        commit(transactionOptions) {
            previous?.let { detach(it) }
            add(containerId, fragment, tag)
        }
        stacks[currentTab].add(tag)
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /** Removes the top fragment of the current tab and shows the one below; the root cannot be popped. */
    @JvmOverloads
    fun popFragment(transactionOptions: FragNavTransactionOptions? = null) {
        val stack = stacks[currentTab]
        if (stack.size <= 1) throw UnsupportedOperationException("The root fragment of a tab cannot be popped")
        popTo(stack.size - 1, transactionOptions)
    }

    /** Pops the current tab back to its root fragment. */
    @JvmOverloads
    fun clearStack(transactionOptions: FragNavTransactionOptions? = null) {
        val stack = stacks[currentTab]
        if (stack.size <= 1) return
        popTo(1, transactionOptions)
    }

    fun showDialogFragment(dialogFragment: DialogFragment?) {
        dialogFragment ?: return
        dialogFragment.show(fragmentManager, dialogFragment.javaClass.name)
        dialogs.remove(dialogFragment)
        dialogs.add(dialogFragment)
    }

    /** Dismisses the newest dialog fragment shown through [showDialogFragment]. */
    fun clearDialogFragment() {
        val dialog = dialogs.removeLastOrNull() ?: return
        dialog.dismissAllowingStateLoss()
    }

    // region private

    /** Keeps the first [keep] fragments of the current tab's stack and removes those above them. */
    private fun popTo(keep: Int, transactionOptions: FragNavTransactionOptions?) {
        val stack = stacks[currentTab]
        val gone = stack.subList(keep, stack.size).mapNotNull { fragmentManager.findFragmentByTag(it) }
        stack.subList(keep, stack.size).clear()
        val shown = fragmentManager.findFragmentByTag(stack.last())
        commit(transactionOptions) {
            gone.forEach { remove(it) }
            shown?.let { attach(it) }
        }
        transactionListener?.onFragmentTransaction(shown, TransactionType.POP)
    }

    private fun newRoot(index: Int): Fragment {
        val listener = rootFragmentListener ?: throw IllegalStateException("No RootFragmentListener set")
        val root = listener.getRootFragment(index)
        stacks[index].add(newTag())
        return root
    }

    private fun newTag() = TAG_PREFIX + (++tagCount)

    private fun commit(transactionOptions: FragNavTransactionOptions?, block: FragmentTransaction.() -> Unit) {
        val transaction = fragmentManager.beginTransaction()
        transactionOptions?.let { transaction.setTransition(it.transition) }
        transaction.block()
        transaction.commitNow()
    }

    // endregion

    private companion object {
        const val STATE_KEY = "com.ncapdevi.fragnav.FragNavController"
        const val KEY_TAB = "tab"
        const val KEY_TAG_COUNT = "tagCount"
        const val KEY_STACK = "stack"
        const val TAG_PREFIX = "fragnav:"
    }
}
