/*
 * Bundles the main icon, the badge icon, the badge colors and the accessibility text that are used
 * to draw one entry.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class QuickSwitcherTypeStyle(
    val mainIcon: ImageVector,
    val badgeIcon: ImageVector,
    val badgeColor: Color,
    val onBadgeColor: Color,
    val contentDescription: String
)
