/*
 * Returns the list's third element cast to Int when kind is 0, otherwise the list itself.
 */
package unnamed

class ListAccessLambda(
    private val list: List<*>,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any = when (kind) {
        0 -> list[2] as Int
        else -> list
    }
}
