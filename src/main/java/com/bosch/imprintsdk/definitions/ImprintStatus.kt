/*
 * Sealed result states: Success holds an imprint, Loading an optional one, Failure an optional
 * exception.
 */
package com.bosch.imprintsdk.definitions

import com.bosch.imprintsdk.models.domain.Imprint

/**
 * @hide
 */
sealed class ImprintStatus{
    data class Success(val imprint: Imprint) : ImprintStatus()
    data class Loading(val imprint: Imprint?): ImprintStatus()
    data class Failure(val error: Exception?): ImprintStatus()
}
