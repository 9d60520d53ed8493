/*
 * Ties one WindowAggregate to a uid; the package and app names may be null.
 */
package com.valtavo.ralnora.aggregator

data class UidAggregate(
    val aggregate: WindowAggregate,
    val uid: Int,
    val packageName: String?,
    val appName: String?
)
