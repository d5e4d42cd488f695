/*
 * Composable body of one template option, with a radio mark and the template text in the device
 * language. The mark follows the shared template code, and the text follows the shared room state,
 * so picking another room rewrites the preview in every row.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate
import java.util.Locale
import androidx.compose.foundation.layout.RowScope

internal class RoomInviteTemplateRow(
    private val template: RoomInviteTemplate,
    private val templateCode: MutableState<String>,
    private val room: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
            // The mark has no click handler of its own and is checked only when the shared
            // template code equals this template's code.
            RadioButton(selected = templateCode.value == template.code, onClick = null)
            // Template text in the device language, with the room's local part filled in
            Text(
                (if (Locale.getDefault().language == "ar") template.arabic else template.english)
                    .replace("{room}", room.value.substringBefore('@')),
            )
        }
    }
}
