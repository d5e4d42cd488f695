/*
 * Display data for an achievement: an id that selects colors, a string resource id, and an icon.
 */
package biz.selvitia.app.features.gameprogress

import androidx.compose.ui.graphics.vector.ImageVector

data class AchievementDesign(
    val id: String,
    val label: Int,
    val icon: ImageVector,
)
