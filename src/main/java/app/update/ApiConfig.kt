package app.update

/** The update check's view of the app's one API setting ([vpn.ApiConfig]); both always agree. */
object ApiConfig {
    fun baseUrl(): String = vpn.ApiConfig.getBaseUrl()
}
