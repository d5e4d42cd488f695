/*
 * Function object that returns DefaultHolder.defaultValue each time it is invoked.
 */
package unnamed

internal object ConstantProvider : () -> Any? {
    override fun invoke(): Any? {
        return DefaultHolder.defaultValue
    }
}
