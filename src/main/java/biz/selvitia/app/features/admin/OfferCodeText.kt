/*
 * Renders the offer code of one room offer target as a single plain text line.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomOfferTarget
import androidx.compose.material3.Text

internal class OfferCodeText(
    private val target: RoomOfferTarget,
) {
    @Composable
    fun Content() {
        Text(target.offerCode)
    }
}
