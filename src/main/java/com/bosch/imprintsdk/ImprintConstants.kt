/*
 * Base URL, which the `imprint.url` system property can replace, plus request path and header
 * name.
 */
package com.bosch.imprintsdk

object ImprintConstants {
    val BASE_URL: String = System.getProperty("imprint.url", "https://webservices.imprint.example/Imprint/")
    val PATH = "imprints"
    val HEADER_API_KEY = "apikey"
}
