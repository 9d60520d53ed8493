package routing

/** Which applications a split-tunnel [mode] applies to. */
data class RoutingRule(
    val mode: RoutingMode,
    val packages: Set<String> = emptySet()
) {
    /** Same set, under the names the tunnel backend and store read. */
    val apps: Set<String> get() = packages
    val packageNames: Set<String> get() = packages
}
