package com.bosch.imprintsdk.extensions

import java.util.Locale

/**
 * @hide
 *
 * This function converts a String into a valid ISO 3166 [Locale] or tries to mask it safely.
 * It assumes valid formats like en-US, en-UK, en_LR, etc.
 */
internal val String.asLocale: Locale
    get() {
        // If the string contains any hyphen, it splits on hyphens and not on underscores; anything
        // after the second part is ignored.
        val split = this.split(
            if (this.contains("-")) "-"
            else "_"
        )
        val language = split[0].trim()

        // A lone code like "de" first looks for a locale whose country matches the language.
        // Failing that, it takes any locale of that language that has a country. Otherwise it uses
        // the code itself as the country.
        if (split.size == 1) {
            //Código safe-locale -> Fallback para el mismo código
            val languageLower = language.lowercase(Locale.getDefault())
            val valid = Locale.getAvailableLocales().firstOrNull {
                it.language == languageLower && it.country.lowercase(Locale.getDefault()) == languageLower
            }
            val country = valid?.country ?: Locale.getAvailableLocales().firstOrNull {
                it.language == languageLower && !it.country.isNullOrBlank()
            }?.country ?: language
            return Locale(language, country)
        }

        val country = split[1].trim()
        return Locale(language, country)

    }
