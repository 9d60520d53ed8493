/*
 * Publishes the number of training aggregates to the view model, reusing the cached count while it
 * is younger than the view model's TTL unless a refresh is forced. Otherwise it loads the
 * aggregates and stores their size and the time as the new cache.
 */
package valvarix.tasks

import com.valtavo.ralnora.ml.training.AggregateDataLoader
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel

class CachedDataCountLoader(
    private val viewModel: ValvaRixViewModel,
    private val forceRefresh: Boolean
) {

    fun load() {
        try {
            val now = System.currentTimeMillis()

            // Use cache if valid and not forcing refresh
            if (!forceRefresh &&
                viewModel.cachedDataCount != null &&
                now - viewModel.cacheTimestamp < viewModel.CACHE_TTL_MS
            ) {
                viewModel._trainingDataCount.value = viewModel.cachedDataCount!!
                return
            }

            // Load fresh data
            val loader = AggregateDataLoader(viewModel.context)
            val aggregates = loader.loadAggregates(0)

            // Update cache
            viewModel.cachedDataCount = aggregates.size
            // The timestamp is taken before loading, so a slow load shortens how long the new
            // cache counts as valid.
            viewModel.cacheTimestamp = now

            // Update UI
            viewModel._trainingDataCount.value = aggregates.size
        } catch (e: Exception) {
        }
    }

}
