/*
 * Builds a function from index to content type that applies contentType to items[index] when
 * called.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.core.util.xmpp.RoomFlashDelegate

fun RoomFlashItemContentType(
    contentType: RoomFlashDelegate.() -> Any?,
    items: List<RoomFlashDelegate>,
): (Int) -> Any? = { index ->
    items[index].run(contentType)
}
