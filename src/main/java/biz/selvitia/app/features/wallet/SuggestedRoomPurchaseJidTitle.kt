/*
 * Composable title showing a JID up to its '@', or the whole string if it has none.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class SuggestedRoomPurchaseJidTitle(
    private val jid: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(jid.substringBefore('@'))
    }
}
