/*
 * Draws a room offer target's offer code as one line of text, with no formatting applied to it.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomOfferTarget

import androidx.compose.material3.Text

class OfferCodeLabel(
    private val target: RoomOfferTarget
) {
    @Composable
    public operator fun invoke() {
        Text(target.offerCode)
    }
}
