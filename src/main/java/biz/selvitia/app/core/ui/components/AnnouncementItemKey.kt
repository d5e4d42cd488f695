/*
 * Maps an index to the key of the announcement at that position, and an index outside the list
 * throws.
 */
package biz.selvitia.app.core.ui.components

import biz.selvitia.app.data.xmpp.model.ServerAnnouncement

class AnnouncementItemKey(
    private val key: ((item: ServerAnnouncement) -> Any),
    private val items: List<ServerAnnouncement>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
