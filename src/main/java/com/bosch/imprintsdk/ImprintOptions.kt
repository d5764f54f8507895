/*
 * Parcelable client settings. @JvmOverloads lets Java callers leave out trailing arguments. The
 * default locale is German language with country DE.
 */
package com.bosch.imprintsdk

import android.os.Parcelable

import java.util.Locale

import kotlin.jvm.JvmOverloads

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImprintOptions @JvmOverloads constructor(
    val imprintId: String? = null,
    val apiKey: String? = null,
    val cachingPeriod: Long = 0L,
    val defaultLocale: Locale = Locale("de","de"),
    val stagingAssetFile: String? = null
) : Parcelable
