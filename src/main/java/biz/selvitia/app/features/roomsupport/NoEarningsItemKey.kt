/*
 * A key function that ignores its item and always returns null, whatever it is given.
 */
package biz.selvitia.app.features.roomsupport

private object NoEarningsItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
