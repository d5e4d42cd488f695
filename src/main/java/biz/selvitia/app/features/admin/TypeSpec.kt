/*
 * Bundles an announcement type with a label resource id, an icon vector and a Compose color.
 */
package biz.selvitia.app.features.admin

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.data.xmpp.model.AnnouncementType

internal data class TypeSpec(
    val type: AnnouncementType,
    val labelRes: Int,
    val icon: ImageVector,
    val color: Color,
)
