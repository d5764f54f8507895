package com.bosch.imprintsdk.models.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * This class represents a language in which an
 * imprint page is available
 */
@Parcelize
data class LocaleLanguage(val displayName: String, val code: String) : Parcelable {

    /**
     * Zero, since the parcelled fields are plain strings, never descriptors.
     */
    override fun describeContents(): Int = 0
}
