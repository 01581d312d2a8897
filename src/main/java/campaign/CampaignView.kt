package campaign

import app.ui.ErrorDisplay

interface CampaignView : ErrorDisplay {
    fun showSuccess()
    fun showError(message: String?)
    fun showGenericError()
    fun close()
}
