package app.ui

/**
 * Adds no behaviour to BaseFragment and differs from it only by type.
 */
abstract class ContentFragment : BaseFragment()
