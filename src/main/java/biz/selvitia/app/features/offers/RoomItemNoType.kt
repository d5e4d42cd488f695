/*
 * Content-type function for room rows that ignores the room and always returns null.
 */
package biz.selvitia.app.features.offers

private object RoomItemNoType {
    operator fun invoke(ignored: String): Nothing? = null
}
