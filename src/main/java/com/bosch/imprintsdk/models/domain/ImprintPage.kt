package com.bosch.imprintsdk.models.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * This domain model represents a page in an imprint.
 * Example: The terms section of the imprint
 * Each page has a name and its content.
 */
@Parcelize
data class ImprintPage (
    // Name of the content, e.g. "terms" or "privacy"
    val name: String,
    // content of the page
    val content: String
) : Parcelable {

    /**
     * Returns 0 because the parcel holds only two strings and no file descriptors.
     */
    override fun describeContents(): Int = 0

}
