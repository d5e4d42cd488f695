/*
 * Maps an index to the result of key run on items[index].
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.core.util.xmpp.RoomFlashDelegate

fun RoomFlashItemKey(
    key: RoomFlashDelegate.() -> Any,
    items: List<RoomFlashDelegate>,
): (Int) -> Any = { index ->
    items[index].run(key)
}
