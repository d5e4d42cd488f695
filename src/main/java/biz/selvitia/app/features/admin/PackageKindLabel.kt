/*
 * Shows a localized label for a package's kind by mapping its kind string to a string resource.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import androidx.compose.material3.Text

internal class PackageKindLabel(
    private val packageItem: RoomInvitePackage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Matching is exact and case-sensitive, so any other kind, such as "Gold", falls back to
        // the banner label.
        val annTypeRes = when (packageItem.kind) {
            "silver" -> R.string.ann_type_silver
            "gold" -> R.string.ann_type_gold
            "vip" -> R.string.ann_type_vip
            else -> R.string.ann_type_banner
        }
        Text(text = stringResource(annTypeRes))
    }
}
