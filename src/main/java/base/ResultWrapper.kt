package base

/**
 * Boxes the finished value of a suspend call that returns kotlin.Result, which Java can't do by
 * name (Result.box-impl). The resume frames in app.tunnel hand it on boxed, as the compiler's own
 * frames do, since the resumed caller unboxes it.
 */
object ResultWrapper {
    @JvmStatic
    fun box(value: Any?): Any = Result.success(value)
}
