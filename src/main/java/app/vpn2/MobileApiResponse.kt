package app.vpn2

/**
 * Response wrapper from the mobile API.
 */
data class MobileApiResponse<T>(
    val success: Boolean,
    val data: T? = null,
    val message: String? = null,
    val statusCode: Int? = null,
    val errorBody: String? = null
) {
    /** The Java callers' form: the last argument only says which values were left at their defaults. */
    constructor(success: Boolean, data: T?, message: String?, statusCode: Int?, errorBody: String?, @Suppress("UNUSED_PARAMETER") defaults: Int) :
        this(success, data, message, statusCode, errorBody)

    /** Names the tunnel code reads for message, statusCode and errorBody. */
    val error: String? get() = message
    val httpCode: Int? get() = statusCode
    val body: String? get() = errorBody
}
