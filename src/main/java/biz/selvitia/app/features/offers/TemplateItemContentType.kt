/*
 * Turns a per-template content-type lambda into a lookup by list index, returning whatever the
 * lambda gives, including null.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate

private class TemplateItemContentType(
    private val contentType: (RoomInviteTemplate) -> Any?,
    private val items: List<RoomInviteTemplate>,
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
