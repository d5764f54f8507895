/*
 * Region with a display name, code and languages, Parcelable so it can pass between Android
 * components.
 */
package com.bosch.imprintsdk.models.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocaleRegion(
    val displayName: String,
    val code: String,
    val languages: MutableList<LocaleLanguage> = ArrayList()
): Parcelable
