package app.vpn.model

/**
 * The signed-in user, as the auth responses and the secure store give it. Timestamps are 0 when
 * the backend did not send them.
 */
data class DeviceInfo(
    val id: String,
    val email: String,
    val fullName: String,
    val emailVerified: Boolean = true,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L
) {
    /** Same id, as the Java profile code reads it. */
    @JvmField
    val userId: String = id

    /** Display names the profile screens log and show. */
    val name: String get() = fullName
    val username: String get() = fullName
}
