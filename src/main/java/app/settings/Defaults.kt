package app.settings

import app.vpn.Server

/**
 * The one server catalogue. Ids are the backend location ids, the same ones OsmDroidMap places
 * on the map and ConnectServerJob accepts (ServerLocations.VALID_LOCATIONS is built from it).
 * Host names are placeholders under .example: the real ones are not in the code (LatencyProbe
 * probes ip:port, the connect call sends only the id).
 */
object Defaults {
    @JvmField
    val SERVERS: List<Server> = listOf(
        Server("singapore", "Singapore", "Singapore", "SG", "Singapore", "🇸🇬", "sg.vpnprovider.example"),
        Server("canada", "Canada", "Canada", "CA", "Beauharnois", "🇨🇦", "ca.vpnprovider.example"),
        Server("los_angeles", "Los Angeles", "United States", "US", "Los Angeles", "🇺🇸", "la.vpnprovider.example"),
        Server("dublin", "Dublin", "Ireland", "IE", "Dublin", "🇮🇪", "ie.vpnprovider.example"),
        Server("london", "London", "United Kingdom", "GB", "London", "🇬🇧", "uk.vpnprovider.example"),
        Server("mumbai", "Mumbai", "India", "IN", "Mumbai", "🇮🇳", "in.vpnprovider.example"),
        Server("sydney", "Sydney", "Australia", "AU", "Sydney", "🇦🇺", "au.vpnprovider.example"),
        Server("hongkong", "Hong Kong", "Hong Kong", "HK", "Hong Kong", "🇭🇰", "hk.vpnprovider.example"),
        Server("amsterdam", "Amsterdam", "Netherlands", "NL", "Amsterdam", "🇳🇱", "nl.vpnprovider.example"),
        Server("dubai", "Dubai", "United Arab Emirates", "AE", "Dubai", "🇦🇪", "ae.vpnprovider.example"),
        Server("miami", "Miami", "United States", "US", "Miami", "🇺🇸", "mia.vpnprovider.example"),
        Server("milan", "Milan", "Italy", "IT", "Milan", "🇮🇹", "it.vpnprovider.example"),
        Server("osaka", "Osaka", "Japan", "JP", "Osaka", "🇯🇵", "jp.vpnprovider.example"),
        Server("paris", "Paris", "France", "FR", "Paris", "🇫🇷", "fr.vpnprovider.example"),
        Server("spain", "Madrid", "Spain", "ES", "Madrid", "🇪🇸", "es.vpnprovider.example"),
        Server("limburg", "Limburg", "Germany", "DE", "Limburg", "🇩🇪", "de.vpnprovider.example"),
        Server("switzerland", "Geneva", "Switzerland", "CH", "Geneva", "🇨🇭", "ch.vpnprovider.example"),
        Server("palo_alto", "Palo Alto", "United States", "US", "Palo Alto", "🇺🇸", "pa.vpnprovider.example"),
        Server("new_york", "New York", "United States", "US", "New York", "🇺🇸", "ny.vpnprovider.example"),
        Server("gravelinnes", "Gravelines", "France", "FR", "Gravelines", "🇫🇷", "gra.vpnprovider.example"),
    )

    /** Same list, under the name Kotlin callers use. */
    val servers: List<Server> get() = SERVERS

    /** Filter settings before the user changes anything. */
    @JvmField
    val DEFAULT: FilterSettings = FilterSettings()
}
