/*
 * Sends TrainingDebugReceiver the training action and one unrelated action, then reads
 * WorkManager's unique-work records to check that only the training action scheduled anything.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainingDebugReceiverTest {

    @Test
    fun trainingActionEnqueuesTrainingWork() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        val workManager = WorkManager.getInstance(context)

        // onReceive is called directly on new receiver instances; no broadcast is delivered.
        TrainingDebugReceiver().onReceive(context, Intent(TrainingDebugReceiver.ACTION_TRIGGER_TRAINING))
        // An unknown action schedules nothing.
        TrainingDebugReceiver().onReceive(context, Intent("com.valtavo.ralnora.action.OTHER"))

        // getWorkInfosForUniqueWork returns a future, and get blocks until the records are read.
        val infos = workManager.getWorkInfosForUniqueWork("manual_training_test").get()
        assertEquals(1, infos.size)
        assertEquals(WorkInfo.State.ENQUEUED, infos[0].state)
        // WorkManager tags each request with its worker class name, so this checks that the queued
        // work runs ModelTrainingWorker.
        assertTrue(infos[0].tags.contains(ModelTrainingWorker::class.java.name))
        assertTrue(workManager.getWorkInfosForUniqueWork("immediate_data_collection").get().isEmpty())
    }
}
