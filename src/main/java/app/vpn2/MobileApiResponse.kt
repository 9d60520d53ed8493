package app.vpn2

/**
 * Response wrapper from the mobile API.
 */
data class MobileApiResponse(
    val success: Boolean,
    val data: Any? = null,
    val message: String? = null,
    val statusCode: Int? = null,
    val errorBody: String? = null
)
