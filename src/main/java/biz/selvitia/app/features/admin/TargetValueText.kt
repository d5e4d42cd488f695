package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomOfferTarget
import kotlin.text.StringsKt
import androidx.compose.material3.Text

/**
 * Shows one target's value after passing it to l0 with '@'.
 */
internal class TargetValueText(
    private val target: RoomOfferTarget,
) {
    @Composable
    fun Content() {
        Text(StringsKt.l0(target.value, '@'))
    }
}
