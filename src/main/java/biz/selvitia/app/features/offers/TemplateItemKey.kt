/*
 * Maps a row index to the key that the supplied lambda derives from that template.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate

private class TemplateItemKey(
    private val key: (RoomInviteTemplate) -> Any,
    private val items: List<RoomInviteTemplate>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
