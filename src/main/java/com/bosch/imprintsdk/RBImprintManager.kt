/*
 * Loads a set of imprint pages, caches it on disk and serves single pages by name and locale.
 * fetchImprint is the hub: it returns a cached imprint as fresh while caching applies and it has
 * not expired; otherwise it reports any cached copy as stale and then calls loadNewImprint.
 * loadNewImprint reads a staging asset on API 26+ or downloads over OkHttp, persisting what it
 * downloads. The page, region and modal methods all go through fetchImprint, so they share this
 * caching path. The context, API key and imprint ID are checked lazily and throw
 * NotImplementedError on first use when missing.
 */
package com.bosch.imprintsdk

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import com.bosch.imprintsdk.extensions.asLocale
import com.bosch.imprintsdk.io.files.ImprintPersist
import com.bosch.imprintsdk.io.net.ImprintRequest
import com.bosch.imprintsdk.models.domain.Imprint
import com.bosch.imprintsdk.models.domain.ImprintPage
import com.bosch.imprintsdk.models.domain.LocaleRegion
import com.bosch.imprintsdk.models.net.RBImprint
import com.bosch.imprintsdk.utils.createLocaleFromDisplay
import com.bosch.imprintsdk.views.ImprintDocumentActivity
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.nio.charset.Charset
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class RBImprintManager @JvmOverloads constructor(private val options: ImprintOptions =
                                                 ImprintOptions(), val context: Context? = null) : ImprintManager {

    private val gson: Gson by lazy {
        Gson()
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Built from the application context, not the context passed in. fetchImprint reads this
     * first, so every fetch throws without a context.
     */
    internal val persist: ImprintPersist by lazy {
        context?.applicationContext?.let {
            ImprintPersist(gson, it)
        } ?: throw NotImplementedError("Context needed for persistence")
    }

    private val apiKey: String by lazy {
        options.apiKey ?: throw NotImplementedError("API Key not set in options")
    }

    private val imprintId: String by lazy {
        options.imprintId ?: throw NotImplementedError("Imprint ID not set in options")
    }

    private val imprintRequest: ImprintRequest by lazy {
        ImprintRequest(ImprintConstants.BASE_URL, apiKey, client)
    }

    override fun fetchImprint(success: (Imprint, isStale: Boolean) -> Unit, failure: ((Exception?) -> Unit)?) {

        // Wrapped in lazy so that the persisted imprint is read once and both checks below share
        // that value.
        val persistValue = lazy { persist.imprint }

        // A cachingPeriod of 0 turns off fresh cache hits, so a cached imprint can then only be
        // passed on as stale. A fresh hit returns here without any load.
        persistValue.value?.takeIf { options.cachingPeriod != 0L && !it.isExpired(options.cachingPeriod) }?.apply {
            success(this, false)
            return
        }

        // A stale copy is passed on first and loading continues, so success can run twice: once
        // stale, then once with the newly loaded imprint.
        persistValue.value?.apply {
            success(this, true)
        }

        loadNewImprint(success, failure)
    }

    override fun displayImprintModal(page: String, locale: Locale, onResult: ((Boolean) -> Unit)?) {

        context ?: throw NotImplementedError("Context needed to display Imprint Modal")

        fetchImprintDocument(page, locale, { document, isStale ->

            if (!isStale) {
                val intent = Intent(context, ImprintDocumentActivity::class.java)
                // This flag is needed when the context is not an Activity, as it may be here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    intent.putExtra("document", document)

                context.apply {
                    startActivity(intent)
                    onResult?.invoke(true)
                }
            }

        }, {
            onResult?.invoke(false)
        })
    }

    private fun loadNewImprint(success: (Imprint, isStale: Boolean) -> Unit, failure: ((Exception?) -> Unit)?) {

        // The staging asset replaces the network only on API 26 or later, where readFile is
        // allowed. Below that, the request is made as usual. An asset result is not persisted.
        options.stagingAssetFile?.apply {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val file = readFile(this)

                parseImprint(file)?.apply {
                    success(this, false)
                } ?: failure?.invoke(Exception("Invalid imprint file"))

                return
            }
        }

        imprintRequest.getImprint(imprintId).enqueue(object : Callback {

            override fun onFailure(call: Call?, e: IOException?) {

                // Both outcomes are posted to the main looper, so callbacks run on the UI thread
                // rather than on OkHttp's thread.
                Handler(Looper.getMainLooper()).post {
                    failure?.invoke(e)
                }
            }

            override fun onResponse(call: Call?, response: Response?) {

                // The body is read and parsed on the OkHttp callback thread, and the result is
                // persisted before the main-thread post.
                val body = response?.body()?.string()

                val imprint = parseImprint(body)

                persist.imprint = imprint

                Handler(Looper.getMainLooper()).post {
                    imprint?.apply {
                        success(this, false)
                    } ?: failure?.invoke(Exception("Unable to Parse Response"))
                }
            }
        })
    }

    override fun fetchImprintDocument(pageName: String, regionName: String, languageName: String,
            success: (ImprintPage, isStale: Boolean) -> Unit,
            failure: ((Exception?) -> Unit)?) {

        // A language or region name with no matching locale gives null and goes to failure.
        val locale = createLocaleFromDisplay(languageName, regionName)

        locale?.apply {
            fetchImprintDocument(pageName, this, success, failure)
        } ?: failure?.invoke(Exception("Invalid Region / language combination"))
    }

    override fun fetchImprintDocument(pageName: String, locale: Locale,
            success: (ImprintPage, isStale: Boolean) -> Unit,
            failure: ((Exception?) -> Unit)?) {

        //We want to always return a value for stale / success etc so that we can fetch a new one in the background

        fetchImprint({ imprint, isStale ->
            imprint.getPage(pageName, locale)?.apply { success(this, isStale) }
                ?: failure?.invoke(Exception("Document not found"))
        }, failure)
    }

    override fun fetchRegions(page: String, success: (List<LocaleRegion>, Locale) -> Unit,
            failure: ((Exception?) -> Unit)?) {

        // Stale imprints are skipped, so regions come only from a fresh cache hit or a completed
        // load.
        fetchImprint({ imprint, isStale ->
            if (!isStale) {
                val regions = imprint.regionsForPage(page)
                if (regions.isNotEmpty()) {
                    success(regions, imprint.getDefaultLocaleForPage(page))
                } else {
                    failure?.invoke(Exception("No Regions associated with Page Name"))
                }
            }

        }, failure)
    }

    /**
     * Gson exceptions turn into null. Languages without a code and pages without a name are
     * skipped, and missing content gets placeholder text. For example, languages "en" and "de"
     * that each have a page "Imprint" give one key "imprint" with two locale entries. If nothing
     * maps, the result is null.
     */
    override fun parseImprint(imprintJson: String?): Imprint? {

        try {
            gson.fromJson(imprintJson, RBImprint::class.java)
        } catch (exception: Exception) {
            null
        }?.apply {

            val masterMap = hashMapOf<String, HashMap<Locale, ImprintPage>>()

            languages?.forEach { language ->

                language.languageCode?.let {

                    val locale = it.asLocale

                    language.pages?.forEach { rbPage ->

                        rbPage.name?.let { pageName ->

                            val page = ImprintPage(
                                    rbPage.name, rbPage.content ?: "No Document Content")

                            // Page keys are lowercased, so "Imprint" and "IMPRINT" share one
                            // entry, and a later page with the same locale overwrites the earlier
                            // one.
                            val pageMap = masterMap.getOrPut(pageName.toLowerCase(), { hashMapOf() })

                            pageMap[locale] = page
                        }
                    }
                }
            }

            return if (masterMap.isNotEmpty()) Imprint(masterMap, options.defaultLocale) else null
        }

        return null
    }

    /**
     * Reads an asset file as text
     *
     * @param path the asset path
     * @param encoding the encoding to use
     * @return file as text
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun readFile(path: String, encoding: Charset = Charset.defaultCharset()) : String? {

        // Returns null when there is no context, which then parses to null and is reported as an
        // invalid file. The use call closes the asset stream.
        val bytes = context?.assets?.open(path)?.use { it.readBytes() } ?: return null
        return String(bytes, encoding)
    }
}
