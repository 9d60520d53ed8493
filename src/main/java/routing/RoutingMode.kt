package routing

/** Split-tunnelling mode as the tunnel applies it (allowed or disallowed applications). */
enum class RoutingMode {
    INCLUDE,
    EXCLUDE
}
