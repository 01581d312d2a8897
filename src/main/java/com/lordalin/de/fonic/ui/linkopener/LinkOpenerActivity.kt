/*
 * An activity that hosts help or postbox web content and decides how links coming from that
 * content are opened. onCreate sets up the toolbar and an empty container, and adds a fragment
 * chosen from the "target" intent extra only when the runtime class is exactly this one, so
 * subclasses get the setup without it. openLink sends PDFs and external links to the browser,
 * license pages to a custom tab, and everything else through an asynchronous web-access-token
 * fetch before opening. Pending fetches are held in a CompositeDisposable that onDestroy clears.
 */
package com.lordalin.de.fonic.ui.linkopener

import android.net.Uri
import android.os.Bundle
import app.ui.BaseActivity
import app.ui.binding.EmptyActivityBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.lordalin.de.fonic.data.auth.api.WebAccessToken
import com.lordalin.de.fonic.data.auth.domain.WebAccessTokenUseCase
import com.lordalin.de.fonic.ui.base.LinkInteractionListener
import com.lordalin.de.fonic.ui.account.postbox.PostboxFragment
import com.lordalin.de.fonic.ui.help.HelpFragment
import de.fonic.lidl.R
import org.koin.android.ext.android.inject
import timber.log.Timber

open class LinkOpenerActivity : BaseActivity(), LinkInteractionListener {

    private val tokenUseCase: WebAccessTokenUseCase by inject()

    companion object {
        fun create() = LinkOpenerActivity()
    }

    private lateinit var binding: EmptyActivityBinding

    private val tokenRequests = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmptyActivityBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        supportActionBar?.let {
            it.setTitle(R.string.menu_help)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
        // MainActivity and MigrationActivity extend this class with their own content and do not get
        // the help fragment.
        if (javaClass == LinkOpenerActivity::class.java) addFragment()
    }

    private fun addFragment() {
        // The migration notice's postbox button asks for the postbox instead of help.
        val webView = if (intent?.getStringExtra("target") == "target_postbox") PostboxFragment.newInstance()
            else HelpFragment.newInstance(true)
        supportFragmentManager.beginTransaction().apply {
            add(binding.fragmentContainer.id, webView)
            // Back is handled by onBackPressed, which finishes the activity instead of popping
            // this entry.
            addToBackStack(null)
        }.commit()
    }

    override fun openLink(urlString: String, externalUrl: Boolean) {
        // Plain substring checks, so a URL such as "a.pdf?x=1" also goes to the browser; the
        // PDF/external test wins over the licenses test.
        if (urlString.contains(".pdf") || externalUrl) {
            val url = Uri.parse(urlString)
                openUrlInBrowser(url)
        } else if (urlString.contains("licenses.html")) {
            val url = Uri.parse(urlString)
            openCustomTab(url)
        } else {
            // The indicator stays up until one of the two token callbacks hides it.
            showLoadingIndicator()
            tokenRequests.add(getWebAccessTokenUseCase()
                .getWebAccessToken()
                .subscribe(
                    { token -> onTokenLoaded(urlString, token) },
                    { exception -> onTokenError(urlString, exception) }))
        }
    }

    private fun onTokenLoaded(
        urlString: String,
        token: WebAccessToken
    ) {
        hideLoadingIndicator()
        openUrl(urlString, token.webAccessToken)
    }

    private fun onTokenError(
        urlString: String,
        exception: Throwable
    ) {
        // A failed token fetch still opens the link, just without a token.
        openUrl(urlString, null)
        hideLoadingIndicator()
        Timber.e(exception, "Error loading webaccesstoken")
    }

    private fun getWebAccessTokenUseCase(): WebAccessTokenUseCase = tokenUseCase

    override fun onDestroy() {
        // Disposes fetches still running so their callbacks do not reach a destroyed activity.
        tokenRequests.clear()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Closes the whole activity in one step, regardless of fragments on the back stack.
        finish()
    }
}
