package com.bosch.imprintsdk

import androidx.annotation.WorkerThread

import com.bosch.imprintsdk.models.domain.Imprint
import com.bosch.imprintsdk.models.domain.ImprintPage
import com.bosch.imprintsdk.models.domain.LocaleRegion

import java.util.Locale

interface ImprintManager {

    /**
     * Displays a modal for a particular document.
     * @param page - the document name you wish to display
     * @param locale - the locale of the document
     * @param onResult - a nullable lambda receiving a boolean result
     */
    fun displayImprintModal(
        page: String,
        locale: Locale,
        onResult: ((Boolean) -> Unit)? = null
    )

    /**
     * Fetches the entire Imprint.
     * @param success - a lambda returning the Imprint and a boolean flag
     * @param failure - a nullable lambda returning the exception
     */
    fun fetchImprint(
        success: (Imprint, Boolean) -> Unit,
        failure: ((Exception?) -> Unit)? = null
    )

    /**
     * Fetches an [com.bosch.imprintsdk.models.domain.ImprintPage] with a name, region and language.
     * @param pageName - the name of the [com.bosch.imprintsdk.models.domain.ImprintPage] you wish to fetch
     * @param regionName - the region that defines the [com.bosch.imprintsdk.models.domain.ImprintPage] you wish to fetch
     * @param languageName - the language that defines the [com.bosch.imprintsdk.models.domain.ImprintPage] you wish to fetch
     * @param success - a lambda returning the [com.bosch.imprintsdk.models.domain.ImprintPage] and a boolean flag
     * @param failure - a nullable lambda returning the exception
     */
    fun fetchImprintDocument(
        pageName: String,
        regionName: String,
        languageName: String,
        success: (ImprintPage, Boolean) -> Unit,
        failure: ((Exception?) -> Unit)? = null
    )

    /**
     * Fetches an [com.bosch.imprintsdk.models.domain.ImprintPage] by name and [Locale].
     * @param pageName - the name of the [com.bosch.imprintsdk.models.domain.ImprintPage] you wish to fetch
     * @param locale - the locale that defines the [com.bosch.imprintsdk.models.domain.ImprintPage] you wish to fetch
     * @param success - a lambda returning the [com.bosch.imprintsdk.models.domain.ImprintPage] and a boolean flag
     * @param failure - a nullable lambda returning the exception
     */
    fun fetchImprintDocument(
        pageName: String,
        locale: Locale,
        success: (ImprintPage, Boolean) -> Unit,
        failure: ((Exception?) -> Unit)? = null
    )

    /**
     * Fetches all available [com.bosch.imprintsdk.models.domain.LocaleRegion]s.
     * @param page - the page name
     * @param success - a lambda returning the [java.util.List] of [com.bosch.imprintsdk.models.domain.LocaleRegion]s and selected locale
     * @param failure - a nullable lambda returning the exception
     */
    fun fetchRegions(
        page: String,
        success: (List<LocaleRegion>, Locale) -> Unit,
        failure: ((Exception?) -> Unit)? = null
    )

    /**
     * Parse a JSON String into an [Imprint].
     * @param imprintJson - a JSON String representing the [Imprint]
     * @return deserialized [Imprint]
     */
    @WorkerThread
    fun parseImprint(imprintJson: String?): Imprint?
}
