/*
 * Draws a room offer target as a single line of text, its value cut at the first '@'.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.RoomOfferTarget

import androidx.compose.material3.Text

class OfferTargetLabel(
    private val target: RoomOfferTarget
) {
    @Composable
    public operator fun invoke() {
        Text(target.value.substringBefore('@'))
    }
}
