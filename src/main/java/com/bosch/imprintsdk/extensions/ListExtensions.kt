/*
 * Splits items into key-value pairs, groups values by key in first-seen order, merges each group.
 */
package com.bosch.imprintsdk.extensions

/**
 * @hide
 */
internal fun <T, K, V, L> List<T>.innerZip(split: (T) -> Pair<K, V>, merge: (K, List<V>) -> L): List<L> {
    val groups = this.map(split).groupBy({ it.first }, { it.second })
    return groups.map { merge.invoke(it.key, it.value) }.toList()
}
