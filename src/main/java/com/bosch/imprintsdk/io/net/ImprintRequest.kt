package com.bosch.imprintsdk.io.net

import android.net.Uri
import com.bosch.imprintsdk.ImprintConstants
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

class ImprintRequest(
    private val baseURL: String,
    private val apiKey: String,
    private val client: OkHttpClient
) {

    /**
     * Creates a call that loads an imprint from the API
     *
     * @param id the imprint ID
     */
    fun getImprint(id: String): Call {
        // baseURL is taken unencoded, while appendPath percent-encodes id, so a slash in id stays
        // within one segment.
        val uri = Uri.Builder()
            .encodedPath(baseURL)
            .appendPath(ImprintConstants.PATH)
            .appendPath(id)
            .build()

        // The call is returned unexecuted; the caller runs it.
        return Request.Builder().apply {

            get()
            url(uri.toString())
            // apply the API key header
            header(ImprintConstants.HEADER_API_KEY, apiKey)

        }.build().let { request -> client.newCall(request) }
    }
}
