package app.vpn2

/**
 * Retrying fetch for statistics. Uses 2 retries with an initial delay of 1 second.
 */
class RetryingStatisticsFetch(
    private val apiClient: ApiClient,
    private val token: String,
) {
    /**
     * Three attempts in total, waiting 1000 ms and then 2000 ms.
     */
    suspend operator fun invoke() = apiClient.retryWithBackoff(maxRetries = 2, initialDelayMs = 1000L) {
        FetchStatisticsAction(apiClient, token).invoke()
    }
}
