/*
 * Shows the ImprintPage passed in the launching intent under "document", using its name as the
 * screen title and rendering its HTML content as styled text, with an up button that goes back.
 */
package com.bosch.imprintsdk.views

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bosch.imprintsdk.R
import com.bosch.imprintsdk.models.domain.ImprintPage

internal class ImprintDocumentActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_imprint_document)

        // The launcher must supply the page under this exact key, since name and content are read
        // directly.
        val document = intent.getParcelableExtra<ImprintPage>("document")
        title = document.name
        val text = findViewById<TextView>(R.id.text_imprint_document)
        text.text = fromHtml(document.content)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar?.elevation = 5f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Reports every menu item as handled; only home triggers back navigation.
        return true
    }

    /**
     * Uses the mode-taking overload from API 24 on, and the single-argument call before that.
     */
    private fun fromHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

}
