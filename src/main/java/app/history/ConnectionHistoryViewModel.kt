package app.history

/** Holds the history screen's timeout checker, which runs only while its lifecycle is started. */
class ConnectionHistoryViewModel {
    class TimeoutChecker {
        @Volatile
        var isRunning = false
    }
}
