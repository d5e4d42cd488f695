/*
 * Composable label that shows a JID's part before '@', or the whole JID when it has no '@'.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class RoomInviteJidLabel(
    private val jid: String,
) {
    @Composable
    operator fun invoke() {
        Text(jid.substringBefore('@'))
    }
}
