/*
 * Shows the imprint's "Android OSS" page as HTML with clickable links in a TextView. onCreate sets
 * the layout before showImprint runs, because the view lookup only works after that. The fetch
 * callback turns the HTML into spans, makes links tappable, and then re-adds the HTML's own link
 * spans that Linkify dropped. On failure the error is only logged.
 */
package com.bosch.gotoapp

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.bosch.imprintsdk.ImprintOptions
import com.bosch.imprintsdk.RBImprintManager

/**
 * findViewById runs on every access and returns a view only after setContentView.
 */
private val OSSActivity.oss_text: android.widget.TextView get() = findViewById(R.id.oss_text)

class OSSActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oss)
        showImprint()
    }

    private fun showImprint() {
        val options = ImprintOptions(
            imprintId = "YOUR_IMPRINT_ID",
            apiKey = "YOUR_API_KEY",
            cachingPeriod = 10000000L
        )
        val imprintManager = RBImprintManager(options, this)
        // A missing page or null content falls back to an empty string, so the view shows no text.
        imprintManager.fetchImprint({ imprint, _ ->
            val html = (imprint.getPage("Android OSS")?.content ?: "").htmlToSpanned()
            oss_text.text = html
            oss_text?.movementMethod = LinkMovementMethod.getInstance()
            Linkify.addLinks(oss_text, Linkify.WEB_URLS)
            // Linkify removes the HTML's own links, so they are set again where they stood.
            html.getSpans(0, html.length, URLSpan::class.java).forEach {
                (oss_text.text as Spannable).setSpan(it, html.getSpanStart(it), html.getSpanEnd(it), html.getSpanFlags(it))
            }
        }, { error ->
            Log.e("OSSError", error?.message.toString())
        })
    }

    private fun String.htmlToSpanned(): Spanned {
        // Uses legacy mode on API 24 and above, and the older one-argument call below that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(this)
        }
    }
}
