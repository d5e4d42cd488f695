package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomSubscription

/**
 * If the JID contains no '@', substringBefore returns it unchanged, so the full JID is shown.
 */
internal class SubscriptionRoomJidText(
    private val subscription: RoomSubscription,
) : @Composable () -> Unit {
    // Shows only the part of the room JID before the '@'
    @Composable override fun invoke() = Text(subscription.roomJid.substringBefore('@'))
}
