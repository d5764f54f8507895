package com.bosch.imprintsdk.models.domain

import android.os.Parcelable
import java.util.Date
import java.util.Locale
import kotlinx.android.parcel.Parcelize

/**
 * This domain model represents an imprint.
 * It consists of various pages, e.g. terms section, each section has its content.
 * Additionally it has a default locale and a date updated.
 *
 * use [getPage] to find a page based on a page name and a preferred locale
 *
 */
@Parcelize
data class Imprint (
    val pages: Map<String, Map<Locale, ImprintPage>>,
    private val defaultLocale: Locale,
    private val dateUpdated: Date = Date()
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Returns the next best page based on the name and preferred locale
     * 1. preferred locale
     * 2. default locale of the imprint
     * 3. first page found with the given name
     * 4. null (if no pages for the given name were found)
     *
     * @param name the page name
     * @param locale the preferred locale
     */
    @JvmOverloads
    fun getPage(name: String, locale: Locale = Locale.getDefault()): ImprintPage? {
        // Keys are looked up lowercased, so the outer map must store them lowercase. The last
        // fallback assumes a non-empty inner map; first() throws on an empty one.
        return pages[name.toLowerCase()]?.let {
            // try to find the page in the given locale
            it[locale]
                // if there is no page for the given locale, fall back to the locale the imprint was loaded with
                ?: it[defaultLocale]
                // if there was no page for that either, just return the first page in the map
                ?: it[it.keys.first()]
        }
    }

    /**
     * Returns [true] if the imprint is expired
     * by the date updated and the given caching period
     *
     * @param cachingPeriod the caching period
     */
    fun isExpired(cachingPeriod: Long): Boolean {
        // cachingPeriod is in milliseconds. before() is strict: with 3600000, an imprint updated
        // exactly one hour ago is not yet expired.
        return dateUpdated.before(Date(System.currentTimeMillis() - cachingPeriod))
    }

    /**
     * Get all regions and the languages in which a page is available
     *
     * @param name the page name
     */
    fun regionsForPage(name: String): List<LocaleRegion> {
        // An unknown page name yields an empty list. Regions are sorted by country display name,
        // which follows the device's default locale.
        return pages[name.toLowerCase()]?.keys?.toList()?.let { list ->

            println(list)

            // get mapping of: Locale -> (Country, Language)
            list.map { locale ->
                Pair(
                    LocaleRegion(locale.displayCountry, locale.country),
                    LocaleLanguage(locale.displayLanguage, locale.language)
                )
            }
                // merge into a map
                .groupBy({ it.first }, { it.second })

                // add the languages to their region
                .map { (region, languages) -> region.also { it.languages.addAll(languages) } }

                // sort lexographically
                .sortedBy { it.displayName }

        }.orEmpty()
    }

    /**
     * Get the next best Locale of available page in the current region
     * @param name the page name
     * @return the next matching Locale
     */
    fun getDefaultLocaleForPage(name: String, locale: Locale = Locale.getDefault()): Locale {
        val locales = regionsForPage(name)
        val countryCode = locale.country
        val languageCode = locale.language

        // Fallback order is the preferred country, then the imprint's default country, then the
        // first region. Within a matched country the requested language wins, otherwise its first
        // listed language. Example: preferred de_CH with pages in fr_CH and de_DE gives fr_CH.
        return locales
            // if we find the locale in #1 preferred locale
            .firstOrNull { region -> region.code == countryCode }?.let { region ->
                // return locale the page is available in
                region.languages.firstOrNull { localeLanguage -> localeLanguage.code == languageCode }
                    ?.let { Locale(languageCode, countryCode)}
                    ?: Locale(region.languages.first().code, countryCode)
            }

            // if we find the locale in #2 locale of the imprint
            ?: let {
                val defaultCountry = defaultLocale.country
                val defaultLanguage = defaultLocale.language
                return@let locales.firstOrNull { region -> region.code == defaultCountry }?.let { region ->
                        // return locale the page is available in
                        region.languages.firstOrNull { localeLanguage -> localeLanguage.code == defaultLanguage }
                            ?.let { Locale(defaultLanguage, defaultCountry)}
                            ?: Locale(region.languages.first().code, defaultCountry)
                    }
            }
            // in worst case return first locale for given page name
            ?: locales.first().let {
                // Reached only when neither country matches; throws if the page name has no pages
                // at all.
                Locale(it.languages.first().code, it.code)
            }
    }
}
