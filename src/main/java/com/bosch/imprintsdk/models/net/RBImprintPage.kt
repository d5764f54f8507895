/*
 * Gson fills one page of an imprint language; imprintLanguageId links back to it, and level is
 * kept as a nullable string like the rest.
 */
package com.bosch.imprintsdk.models.net

import com.google.gson.annotations.SerializedName

data class RBImprintPage (
    @SerializedName("Id") val id: Int?,
    @SerializedName("ImprintLanguageId") val imprintLanguageId: Int?,
    @SerializedName("Label") val label: String?,
    @SerializedName("Level") val level: String?,
    @SerializedName("Name") val name: String?,
    @SerializedName("Content") val content: String?)
