/*
 * Adds nothing to BaseFragment; being abstract, only its concrete subclasses are ever
 * instantiated.
 */
package com.lordalin.de.fonic.ui.base

abstract class FragmentWithToolbar : BaseFragment()
