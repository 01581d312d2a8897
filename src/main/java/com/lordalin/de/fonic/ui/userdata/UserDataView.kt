/*
 * Callbacks the user-data presenter uses to report results: a success method and a failure method
 * that takes an ErrorMessage, for each of its three requests.
 */
package com.lordalin.de.fonic.ui.userdata

import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import com.lordalin.de.fonic.ui.base.BaseView
import com.lordalin.de.fonic.ui.error.ErrorMessage

interface UserDataView : BaseView {
  fun emailAddressUpdated()
  fun emailAddressNotUpdated(errorMessage: ErrorMessage)
  fun bankDataUpdated()
  fun bankDataNotSet(errorMessage: ErrorMessage)
  fun sepaMandatePreviewNotLoaded(errorMessage: ErrorMessage)
  fun sepaMandatePreviewLoaded(preview: SepaMandatePreviewResponse)
}
