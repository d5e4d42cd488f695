/*
 * Creates a new FocusStateFlow from the three stored values on every invocation.
 */
package unnamed

class ValueFactory(
    val firstValue: Int,
    val secondValue: Int,
    val enabled: Boolean
) : () -> Any {

    override fun invoke(): Any {
        return FocusStateFlow(this@ValueFactory.firstValue, this@ValueFactory.secondValue, this@ValueFactory.enabled)
    }
}
