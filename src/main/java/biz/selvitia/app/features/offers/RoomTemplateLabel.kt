/*
 * Renders a room invite template's localized text, filling each {room} placeholder with the
 * selected room cut at its first '@'.
 */
package biz.selvitia.app.features.offers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate
import biz.selvitia.app.features.catalog.catalogLocalized

@Composable
private fun RoomTemplateLabel(
    choice: RoomInviteTemplate,
    selectedRoom: MutableState<String>,
) {
    // Reading selectedRoom.value here means the label recomposes whenever the room changes.
    Text(
        catalogLocalized(
            choice.arabic,
            choice.english,
        ).replace("{room}", selectedRoom.value.substringBefore('@')),
    )
}
