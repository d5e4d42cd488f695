/*
 * Shows a room by its jid up to the first '@', or the whole jid without one.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.Composable

import androidx.compose.material3.Text

private class GiftRoomLabel(
    private val choice: BundleGiftRoom,
) {
    @Composable
    fun invoke() {
        Text(choice.jid.substringBefore('@'))
    }
}
