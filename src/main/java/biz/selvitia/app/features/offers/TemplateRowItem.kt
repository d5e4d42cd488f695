/*
 * Renders one invite-template row as a Checkbox. Selection compares the template's code with
 * templateState, and the row content also reads the shared room state through TemplateRoomContent.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate
import androidx.compose.material3.Checkbox
import androidx.compose.foundation.layout.ColumnScope

private class TemplateRowItem(
    private val items: List<RoomInviteTemplate>,
    private val templateState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val pendingState: MutableState<PendingCommand?>,
    private val roomState: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
        index: Int,
    ) {
        val template = items[index]
        // Matching is by code, so a rebuilt template with the same code stays checked.
        val selected = templateState.value == template.code
        // The row is disabled while busy or while a command is pending.
        val enabled = !busyState.value && pendingState.value == null
        Checkbox(
            selected,
            remember(template) { TemplateClick(template, templateState) },
            TemplateRoomContent(template, roomState),
            enabled = enabled,
        )
    }
}
