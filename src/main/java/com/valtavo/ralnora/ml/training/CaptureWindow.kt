/*
 * Named, typed, indexed time span from startMs to endMs.
 */
package com.valtavo.ralnora.ml.training

data class CaptureWindow(
    val uniqueName: String,
    val startMs: Long,
    val endMs: Long,
    val type: CaptureWindowType,
    val index: Int
)
