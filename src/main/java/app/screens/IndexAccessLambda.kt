package app.screens

// Reads the item at the given index; the result is discarded.
internal class IndexAccessLambda(
    private val items: List<*>,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // A null or non-Number arg throws here, and an index outside items throws on the
                // read.
                val i = (arg as Number).toInt()
                items[i]
                return null
            }
            else -> {
                val i = (arg as Number).toInt()
                items[i]
                return null
            }
        }
    }
}
