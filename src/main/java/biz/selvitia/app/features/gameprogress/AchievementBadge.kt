/*
 * Renders an achievement as a rounded, tinted chip with an icon and a localized label. The
 * achievementDesigns list supplies three designs. AchievementBadge picks its container and content
 * colors from the theme by matching the design id. The id strings in the list and in the when
 * branch must therefore stay in sync.
 */
package biz.selvitia.app.features.gameprogress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiPeople
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.MilitaryTech

/**
 * Fixed catalog of achievement designs, each pairing an id with a string resource and a filled
 * Material icon.
 */
val achievementDesigns =
    listOf(
        AchievementDesign("newcomer", R.string.game_progress_newcomer, Icons.Filled.EmojiPeople),
        AchievementDesign("enthusiast", R.string.game_progress_enthusiast, Icons.Filled.LocalFireDepartment),
        AchievementDesign("veteran", R.string.game_progress_veteran, Icons.Filled.MilitaryTech),
    )

@Composable
fun AchievementBadge(
    design: AchievementDesign,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    // Any unmatched id, including veteran, falls through to the primary container pair.
    val (container, content) =
        when (design.id) {
            "newcomer" -> colors.secondaryContainer to colors.onSecondaryContainer
            "enthusiast" -> colors.tertiaryContainer to colors.onTertiaryContainer
            else -> colors.primaryContainer to colors.onPrimaryContainer
        }

    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.large,
        color = container,
        contentColor = content,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the label text next to the icon already names the
            // achievement.
            Icon(design.icon, contentDescription = null)
            Text(stringResource(design.label), style = MaterialTheme.typography.labelLarge)
        }
    }
}
