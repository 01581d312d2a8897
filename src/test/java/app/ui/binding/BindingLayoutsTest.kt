/*
 * Checks with Robolectric that view bindings can inflate their layouts and that resource ids
 * written as plain numbers exist with the expected type. The first test inflates each listed
 * binding by reflection and uses its three-argument inflate when it has one. The second test
 * resolves each pinned id's type, then inflates one pinned layout under a pinned style to look up
 * the views a custom view needs.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.databinding.ActivitySunsetBinding
import com.lordalin.de.fonic.databinding.FragmentEditAccountBinding
import com.lordalin.de.fonic.databinding.FragmentEmailVerificationBinding
import com.lordalin.de.fonic.databinding.FragmentMigrationOverlayBinding
import com.lordalin.de.fonic.databinding.FragmentPostboxBinding
import com.lordalin.de.fonic.databinding.FragmentRatingDialogBinding
import de.fonic.lidl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {

    /**
     * Wrapping the application context in the app theme lets layouts whose widgets read theme
     * attributes inflate.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    /** bind() throws when its layout lacks a view it looks up or holds it under another type. */
    @Test
    fun everyBindingFindsItsViewsInItsLayout() {
        // Serves only as a parent for layout params; passing false keeps each inflated view
        // detached from it.
        val parent = FrameLayout(context)
        listOf(
            ActivityLoginBinding::class.java, ActivityStartupBinding::class.java, ActivityWebViewBinding::class.java,
            AddAccountBinding::class.java, AddAccountSelectionBinding::class.java, BookableContentBinding::class.java,
            BookableContentCurrentTariffOptionItemBinding::class.java, BookableContentDefaultItemBinding::class.java,
            BookableContentSmartTariffItemBinding::class.java, BookableContentSmartTariffsContainerBinding::class.java,
            BookableContentTariffOptionItemBinding::class.java, BookableContentTariffOptionsContainerBinding::class.java,
            CampaignOverlayBinding::class.java, ConfirmAccountBinding::class.java, ContactItemBinding::class.java,
            ContactsBinding::class.java, ContainerPendingTariffoptionBinding::class.java, EmptyActivityBinding::class.java,
            FragmentAccountBinding::class.java, FragmentHelpBinding::class.java, FragmentLogoutDialogBinding::class.java,
            FragmentMultiuserBinding::class.java, FragmentRenewSessionBinding::class.java,
            FragmentSepaMandantPreviewBinding::class.java, FurtherSyveViaBinding::class.java,
            HomeAdditionalPackItemBinding::class.java, LoginItemBinding::class.java, LogoutDialogItemBinding::class.java,
            MainActivityBinding::class.java, TariffDetailBinding::class.java, TariffDetailFeatureItemBinding::class.java,
            TariffDetailFurtherDetailItemBinding::class.java, TopupFragmentBinding::class.java, UserDataBinding::class.java,
            WeakPasswordBinding::class.java, ActivitySunsetBinding::class.java, FragmentEditAccountBinding::class.java,
            FragmentEmailVerificationBinding::class.java, FragmentMigrationOverlayBinding::class.java,
            FragmentPostboxBinding::class.java, FragmentRatingDialogBinding::class.java,
        ).forEach { binding ->
            val withParent = binding.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 3 }
            // A binding with neither a three-argument nor a one-argument inflate makes getMethod
            // throw NoSuchMethodException. A bind that throws surfaces from invoke as
            // InvocationTargetException. Either one fails the test.
            if (withParent != null) {
                assertNotNull(binding.simpleName, withParent.invoke(null, inflater, parent, false))
            } else {
                // invoke takes null as the receiver because inflate is static, and the binding's
                // simple name is the failure message.
                assertNotNull(binding.simpleName, binding.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater))
            }
        }
    }

    /** The ids the code writes as numbers resolve to resources of the type their use needs. */
    @Test
    fun pinnedIdsResolveToTheirTypes() {
        val res = context.resources
        // getResourceTypeName throws Resources.NotFoundException for an id missing from the
        // resources. A type name other than the expected one fails assertEquals with the id as the
        // message.
        mapOf(
            2131099678 to "color", 2131099679 to "color", 2131099680 to "color", 2131099697 to "color", 2131099732 to "color",
            2131230901 to "drawable", 2131230915 to "drawable", 2131558600 to "layout",
            2131951753 to "string", 2131951885 to "string", 2131952109 to "string", 2131952174 to "string",
            2132017462 to "style",
        ).forEach { (id, type) -> assertEquals(id.toString(), type, res.getResourceTypeName(id)) }

        // AlertView inflates the pinned layout into itself and looks these views up
        val alert = FrameLayout(context)
        // Inflating with a root attaches the layout's views to alert, so findViewById on alert
        // reaches them.
        LayoutInflater.from(ContextThemeWrapper(context, 2132017462)).inflate(2131558600, alert)
        // Each failure message is the id's resource name, so a failure names the missing view.
        listOf(R.id.view_alert_root, R.id.button_alert_close, R.id.text_alert_header, R.id.text_alert_text,
            R.id.text_alert_subtext, R.id.loading_indicator_alert_view)
            .forEach { assertNotNull(res.getResourceName(it), alert.findViewById(it)) }
    }
}
