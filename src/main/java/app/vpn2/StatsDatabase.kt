package app.vpn2

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatsDatabase(context: Context) {
    /**
     * The application context is used so the helper does not keep a passed Activity alive.
     */
    internal val helper: StatsDbHelper = StatsDbHelper(context.applicationContext, "stats.db", null, 2)

    companion object {
        suspend fun insertActivityEvent(
            statsDb: StatsDatabase,
            userEmail: String,
            eventType: String,
            detailsJson: String?
        ): Long {
            // The timestamp is taken before switching dispatchers, so waiting for an IO thread
            // does not shift it.
            val now = System.currentTimeMillis()
            return withContext(Dispatchers.IO) {
                insertActivityEventRow(statsDb, userEmail, eventType, now, detailsJson)
            }
        }

    }

}
