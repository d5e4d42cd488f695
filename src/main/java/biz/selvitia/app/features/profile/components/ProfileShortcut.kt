package biz.selvitia.app.features.profile.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One shortcut shown in the profile shortcuts grid.
 *
 * @param key         Stable key, used in the test tag and to pick a bundled icon, e.g. "agency", "wallet".
 * @param title       Short label.
 * @param detail      Supporting text; hidden when blank.
 * @param icon        Vector icon.
 * @param color       Icon tint color.
 * @param onClick     Tap handler.
 */
data class ProfileShortcut(
    val key: String,
    val title: String,
    val detail: String,
    val icon: ImageVector,
    val color: Color,
    val onClick: () -> Unit,
)
