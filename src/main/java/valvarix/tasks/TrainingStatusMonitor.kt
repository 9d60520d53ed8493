/*
 * Loops forever, every 2 seconds reading the state of the unique work named manual_training_test
 * and mirroring it into the view model's training state. Each branch writes only when the current
 * state has a different type, so the same state is not assigned twice. Entering Enqueued also
 * forces a fresh training data count. When no work exists, Enqueued, Blocked and error states are
 * reset to Idle after a 5-second wait. Exceptions within one pass are swallowed and the loop
 * continues.
 */
package valvarix.tasks

import androidx.work.WorkInfo
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel

class TrainingStatusMonitor(
    private val viewModel: ValvaRixViewModel
) {

    suspend fun monitor() {
        while (true) {
            try {
                // get() blocks the calling thread until WorkManager returns the list.
                val workInfos = viewModel.workManager
                    .getWorkInfosForUniqueWork("manual_training_test")
                    .get()

                // Only the first entry is used; an empty list yields a null state and takes the
                // null branch.
                val workInfo = workInfos.firstOrNull()
                val currentState = workInfo?.state

                when (currentState) {
                    WorkInfo.State.RUNNING -> {
                        if (viewModel._trainingState.value !is Running) {
                            viewModel._trainingState.value = Running
                        }
                    }

                    WorkInfo.State.SUCCEEDED -> {
                        if (viewModel._trainingState.value !is Succeeded) {
                            viewModel._trainingState.value = Succeeded
                        }
                    }

                    WorkInfo.State.ENQUEUED -> {
                        if (viewModel._trainingState.value !is Enqueued) {
                            viewModel._trainingState.value = Enqueued
                            viewModel.checkTrainingDataCount(forceRefresh = true)
                        }
                    }

                    WorkInfo.State.FAILED -> {
                        if (viewModel._trainingState.value !is ErrorState) {
                            viewModel._trainingState.value = ErrorState("Training failed. Check logs for details.")
                        }
                    }

                    WorkInfo.State.BLOCKED -> {
                        if (viewModel._trainingState.value !is Blocked) {
                            viewModel._trainingState.value = Blocked
                        }
                    }

                    WorkInfo.State.CANCELLED -> {
                        if (viewModel._trainingState.value !is Cancelled) {
                            viewModel._trainingState.value = Cancelled
                        }
                    }

                    null -> {
                        // Wait 5 seconds before resetting one of these states to Idle
                        if (viewModel._trainingState.value is Enqueued ||
                            viewModel._trainingState.value is Blocked ||
                            viewModel._trainingState.value is ErrorState) {
                            // With the 2-second delay at the end, such a pass takes about 7
                            // seconds.
                            kotlinx.coroutines.delay(5000)
                            checkDefaultState()
                        }
                    }
                }
            } catch (e: Exception) {
            }

            kotlinx.coroutines.delay(2000)
        }
    }

    /**
     * Re-reads the state after the wait so a state another writer set meanwhile is kept; Running,
     * Succeeded and Cancelled are never reset here.
     */
    private fun checkDefaultState() {
        // Reset to Idle if still in one of these states
        try {
            when (viewModel._trainingState.value) {
                is Enqueued,
                is Blocked,
                is ErrorState -> {
                    viewModel._trainingState.value = Idle
                }
            }
        } catch (e: Exception) {
        }
    }
}
