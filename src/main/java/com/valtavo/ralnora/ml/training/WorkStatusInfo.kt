package com.valtavo.ralnora.ml.training

import androidx.work.WorkInfo

/**
 * Scheduling status for background work.
 */
data class WorkStatusInfo(
    val dataCollectionScheduled: Boolean,
    val trainingScheduled: Boolean,
    val dataCollectionState: WorkInfo.State?,
    val trainingState: WorkInfo.State?
)
