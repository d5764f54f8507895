package com.bosch.imprintsdk.utils

import java.util.Locale

// Lowercase "language-region" tag; region is left out when empty or equal to the language.
fun Locale.getFormatted(): String {
    val language = language.toLowerCase().trim()
    val region = country.toLowerCase().trim()
    return when {
        region.isEmpty() -> language
        language != region -> "$language-$region"
        else -> language
    }
}

// Looks up language and region codes by their display names; the last matching locale wins.
fun createLocaleFromDisplay(languageName: String, regionName: String): Locale? {
    var language: String? = null
    var region: String? = null
    Locale.getAvailableLocales().forEach {
        // Language and region are matched independently, so they may come from different locales.
        if(it.displayLanguage == languageName) {
            language = it.language
        }
        if(it.displayCountry == regionName) {
            region = it.country
        }
    }
    return if(language != null && region != null) {
        // The captured vars are changed inside the lambda, so Kotlin cannot smart-cast them here.
        Locale(language!!, region!!)
    } else {
        null
    }
}
