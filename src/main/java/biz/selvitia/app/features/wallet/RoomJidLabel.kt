/*
 * Shows a room subscription's room address without its domain part.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

import biz.selvitia.app.core.util.xmpp.RoomSubscription

@Composable
internal fun RoomJidLabel(subscription: RoomSubscription) {
    Text(subscription.roomJid.substringBefore('@'))
}
