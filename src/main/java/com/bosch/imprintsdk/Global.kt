/*
 * Infix `and` returns the receiver if the predicate holds, else null.
 */
package com.bosch.imprintsdk

internal infix fun <T> T.and(blockCondition: (T) -> Boolean) = this.takeIf(blockCondition)
