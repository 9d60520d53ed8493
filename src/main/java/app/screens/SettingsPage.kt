package app.screens

/**
 * The pages of the settings screen. SettingsPageContent renders one per call and
 * app.ui.StateUpdater switches between them (Java reads each object's INSTANCE).
 */
sealed class SettingsPage

/** The main settings list. */
object MainSettingsPage : SettingsPage()

/** Auto-connect. */
object AutoConnectPage : SettingsPage()

/** Kill switch. */
object KillSwitchPage : SettingsPage()

/** Split tunnelling. */
object SplitTunnelingPage : SettingsPage()

object ProfilePage : SettingsPage()

object StatisticsPage : SettingsPage()

object ValvaRixPage : SettingsPage()

/** A Java action (raw Function0, e.g. app.ui.StateUpdater) as a Kotlin click callback. */
internal fun Function0<*>.asUnit(): () -> Unit = { this.invoke() }
