package com.lordalin.de.fonic.ui.customtabs

import android.os.Bundle
import android.webkit.WebViewClient
import app.ui.BaseActivity
import app.ui.binding.ActivityWebViewBinding

/**
 * Shows the page of [EXTRA_URL] in a web view under the toolbar; pages it links to open in the
 * same view.
 */
class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The activity has no label of its own: no title instead of the class name.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.webView.webViewClient = WebViewClient()
        intent.getStringExtra(EXTRA_URL)?.let { binding.webView.loadUrl(it) }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        const val EXTRA_URL = "extra.url"
    }
}
