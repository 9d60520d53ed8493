package app.tunnel

import app.settings.Defaults

/** Location ids the backend accepts: the ids of the server catalogue. */
object ServerLocations {
    @JvmField
    val VALID_LOCATIONS: Set<String> = Defaults.SERVERS.map { it.serverId }.toSet()
}
