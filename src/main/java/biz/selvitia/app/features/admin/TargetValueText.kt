package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomOfferTarget
import androidx.compose.material3.Text

/**
 * Shows one target's value cut at the first '@'.
 */
internal class TargetValueText(
    private val target: RoomOfferTarget,
) {
    @Composable
    fun Content() {
        Text(target.value.substringBefore('@'))
    }
}
