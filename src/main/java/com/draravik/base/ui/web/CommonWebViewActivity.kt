/*
 * Opens a URL passed as an extra in a WebView under a titled bar whose back area finishes the
 * screen, and open builds the intent that carries both extras.
 */
package com.draravik.base.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draravik.base.R

/**
 * Shows a web page under a title bar with a back button.
 */
class CommonWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(KEY_TITLE)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        // Without a WebViewClient, tapping a link would leave this view for an outside browser
        // app.
        webView.webViewClient = WebViewClient()
        // A missing url extra loads an empty address rather than failing on null.
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"

        fun open(context: Context, url: String, title: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title)
            // Starting an activity from a non-activity context, such as the application, needs a
            // new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
