package campaign

import com.lordalin.de.fonic.data.attractify.api.Action

import app.ui.MvpView

interface CampaignPresenter : MvpView<CampaignView> {
    fun acceptWithUserToken(campaign: Action)
    fun accept(campaign: Action)
    fun decline(campaign: Action)
    fun hide(campaign: Action)
    fun show(campaign: Action)
}
