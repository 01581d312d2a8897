/*
 * View contract that receives a presenter of type T; only showLoading has a no-op default.
 */
package app.ui

interface MvpView<T: ErrorDisplay> {
    fun setPresenter(presenter: T)
    fun showLoading() {}
    fun hideLoading()
}
