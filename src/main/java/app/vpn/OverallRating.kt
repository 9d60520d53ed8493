package app.vpn

/** Verdict shown after a speed test, e.g. ("Good", "Good for HD streaming, ..."). */
data class OverallRating(val label: String, val description: String)
