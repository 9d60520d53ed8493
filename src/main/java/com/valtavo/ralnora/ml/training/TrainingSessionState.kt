package com.valtavo.ralnora.ml.training

import com.valtavo.ralnora.aggregator.WindowAggregate
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Internal state of a training session.
 */
internal data class TrainingSessionState(
    val sessionId: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val aggregates: ConcurrentLinkedQueue<WindowAggregate>
)
