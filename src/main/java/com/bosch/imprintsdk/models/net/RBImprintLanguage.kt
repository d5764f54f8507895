/*
 * Gson fills one imprint language with its address and pages; imprintId links back to the imprint,
 * and LastChange stays an unparsed string.
 */
package com.bosch.imprintsdk.models.net

import com.google.gson.annotations.SerializedName

data class RBImprintLanguage (
    @SerializedName("Id") val id: Int?,
    @SerializedName("LangCode") val languageCode: String?,
    @SerializedName("LastChange") val lastChangeTimestamp: String?,
    @SerializedName("ImprintId") val imprintId: Int?,
    @SerializedName("ImprintCivicAddress") val civicAddress: String?,
    @SerializedName("Pages") val pages: List<RBImprintPage>?)
