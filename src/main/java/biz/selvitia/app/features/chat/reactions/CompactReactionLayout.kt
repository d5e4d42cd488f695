package biz.selvitia.app.features.chat.reactions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

@Composable
fun CompactReactionLayout(
    modifier: Modifier = Modifier,
    showReactions: Boolean,
    body: @Composable () -> Unit,
    metadata: @Composable () -> Unit,
    reactions: @Composable () -> Unit
) {
    SubcomposeLayout(modifier) { constraints ->
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val bodyPlaceable = subcompose("body", body).single().measure(looseConstraints)
        val metadataPlaceable = subcompose("metadata", metadata).single().measure(looseConstraints)
        val width = maxOf(bodyPlaceable.width, metadataPlaceable.width)
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        val gap = 4.dp.roundToPx()
        // Reactions share a row with the metadata only when at least 64dp remain beside it.
        val canExpand = showReactions && width - metadataPlaceable.width - gap >= 64.dp.roundToPx()
        val reactionsPlaceable = if (showReactions) {
            subcompose("reactions", reactions).single().measure(
                Constraints(maxWidth = if (canExpand) width - metadataPlaceable.width - gap else width)
            )
        } else {
            null
        }
        val bottomHeight = metadataPlaceable.height
        val reactionsHeight = reactionsPlaceable?.height ?: 0
        val bottomBandHeight = if (canExpand) maxOf(bottomHeight, reactionsHeight) else bottomHeight + reactionsHeight
        layout(width, bodyPlaceable.height + bottomBandHeight) {
            bodyPlaceable.placeRelative(0, 0)
            if (canExpand) {
                val top = bodyPlaceable.height
                if (reactionsPlaceable != null) {
                    reactionsPlaceable.placeRelative(0, top + (bottomBandHeight - reactionsPlaceable.height) / 2)
                }
                metadataPlaceable.placeRelative(
                    x = width - metadataPlaceable.width,
                    y = top + (bottomBandHeight - bottomHeight) / 2
                )
            } else {
                if (reactionsPlaceable != null) {
                    reactionsPlaceable.placeRelative(0, bodyPlaceable.height)
                }
                metadataPlaceable.placeRelative(
                    x = width - metadataPlaceable.width,
                    y = bodyPlaceable.height + reactionsHeight
                )
            }
        }
    }
}
