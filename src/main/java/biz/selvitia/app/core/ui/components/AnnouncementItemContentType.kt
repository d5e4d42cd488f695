/*
 * Turns a per-announcement content-type function into an index lookup over the captured list.
 */
package biz.selvitia.app.core.ui.components

import biz.selvitia.app.data.xmpp.model.ServerAnnouncement

class AnnouncementItemContentType(
    private val contentType: (item: ServerAnnouncement) -> Any?,
    private val items: List<ServerAnnouncement>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
