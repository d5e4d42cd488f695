/*
 * Composable title that shows only the part of a room JID before '@'. If the JID has no '@', it
 * shows the whole JID.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class RoomJidTitle(
    private val jid: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = jid.substringBefore('@'))
    }
}
