/*
 * Shows a template's Arabic text as one plain Text element, read straight from the template.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate
import androidx.compose.material3.Text

internal class RoomInviteArabicContent(
    private val item: RoomInviteTemplate,
) {
    @Composable
    operator fun invoke() {
        Text(item.arabic)
    }
}
