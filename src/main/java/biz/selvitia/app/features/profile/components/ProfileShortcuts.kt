/*
 * Lays out a list of profile shortcuts as a wrapping grid whose column count drops as the user's
 * font scale grows. The available width and font scale first fix how many columns fit, then an
 * equal pixel width for each column. Each shortcut becomes a tappable column with an icon, a title
 * and an optional detail line. Shortcuts are shown in list order, and each one's key sets its test
 * tag and may swap in a bundled drawable.
 */
package biz.selvitia.app.features.profile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import kotlin.ranges.coerceIn

/**
 * Responsive shortcuts grid.
 *
 * Uses [BoxWithConstraints] to learn the available width and the current
 * font scale so the number of columns shrinks when the device uses a
 * large font.
 *
 * Layout strategy:
 *   - Each item needs a minimum width tied to the current font scale
 *     (clamped between 1.0 and 1.6).
 *   - The available width determines how many items fit per row (1 to 5).
 *   - Those items are rendered via [FlowRow] with a matching column
 *     count, so the grid wraps onto additional rows when there are more
 *     items than fit in one row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileShortcuts(
    shortcuts: List<ProfileShortcut>,
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints supplies both maxWidth in dp, used to count columns, and
    // constraints.maxWidth in pixels, used to size them.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .testTag("profile-shortcuts"),
    ) {
        val minItemWidth = 80.dp
        val density = LocalDensity.current
        // Scales below 1.0 are treated as 1.0 so items never shrink under 80dp, and scales above
        // 1.6 are capped so items never need more than 128dp.
        val fontScale = density.fontScale.coerceIn(1.0f, 1.6f)
        val sizedItemWidth = minItemWidth * fontScale
        // Example: a maxWidth of 360dp gives 4 columns at scale 1.0 (360 / 80 = 4.5) and 3 columns
        // at scale 1.3 (360 / 104 ≈ 3.46); the result always stays between 1 and 5.
        val maxColumns = (maxWidth / sizedItemWidth).toInt().coerceIn(1, 5)

        val gap = 8.dp
        // This works in whole pixels, and the integer division rounds down, so the columns plus
        // gaps never exceed the row. Example: 1080px at density 3 with 4 columns gives a 24px gap,
        // 72px of gaps, and 1008 / 4 = 252px, which is 84dp per column.
        val perColumnWidth = with(density) {
            val totalGapPx = (maxColumns - 1) * gap.roundToPx()
            ((constraints.maxWidth - totalGapPx) / maxColumns).toDp()
        }

        // Capping each row at maxColumns makes extra shortcuts wrap onto new rows, and the fixed
        // item width keeps the last row aligned with the rows above it.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalArrangement = Arrangement.spacedBy(gap),
            maxItemsInEachRow = maxColumns,
        ) {
            // The vertical padding is applied after clickable, so it falls inside the tap area.
            shortcuts.forEach { shortcut ->
                Column(
                    modifier = Modifier
                        .width(perColumnWidth)
                        .testTag("profile-shortcut-${shortcut.key}")
                        .clickable(
                            role = Role.Button,
                            onClick = shortcut.onClick,
                        )
                        .padding(vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Box(
                        modifier = Modifier.size(56.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Pick a bundled drawable per shortcut key. Unknown keys
                        // fall back to the ImageVector tinted with the shortcut color.
                        val iconRes: Int? = when (shortcut.key) {
                            "agency" -> R.drawable.ic_profile_agency
                            "wallet" -> R.drawable.ic_profile_wallet
                            "services" -> R.drawable.ic_profile_services
                            "agency-management" -> R.drawable.ic_profile_agency_management
                            else -> null
                        }
                        // A bundled drawable fills the whole 56dp box untinted, while the fallback
                        // vector is drawn at 30dp with the shortcut color.
                        if (iconRes != null) {
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                            )
                        } else {
                            Icon(
                                imageVector = shortcut.icon,
                                contentDescription = null,
                                modifier = Modifier.size(30.dp),
                                tint = shortcut.color,
                            )
                        }
                    }
                    // Long titles may wrap up to three lines inside the narrow column before being
                    // cut with an ellipsis.
                    Text(
                        text = shortcut.title,
                        style = MaterialTheme.typography.labelMedium,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                    )
                    // An empty detail, or one of only whitespace, adds no second text, so the
                    // column's height then comes from the icon and title alone.
                    if (shortcut.detail.isNotBlank()) {
                        Text(
                            text = shortcut.detail,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                    }
                }
            }
        }
    }
}
