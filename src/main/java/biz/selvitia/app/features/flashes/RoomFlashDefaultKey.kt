/*
 * Returns null as the key for any item, whatever the argument.
 */
package biz.selvitia.app.features.flashes

fun RoomFlashDefaultKey(
    item: Any?,
): Nothing? = null
