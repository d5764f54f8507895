/*
 * Gson maps an imprint JSON object here by its capitalised keys; any field, the languages list
 * included, may be null.
 */
package com.bosch.imprintsdk.models.net

import com.google.gson.annotations.SerializedName

data class RBImprint (
    @SerializedName("Id") val id: Int? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("ValueAddedTaxID") val valueAddedTaxId: String? = null,
    @SerializedName("Languages") val languages: List<RBImprintLanguage>?)
