package com.valtavo.ralnora.ml.training

/**
 * Capture windows are planned in the day (06:00–15:00) or at night (16:00–23:59).
 */
enum class CaptureWindowType {
    DAY,
    NIGHT
}
