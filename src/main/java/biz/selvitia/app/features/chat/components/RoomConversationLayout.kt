package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Constraints

/**
 * Top-level layout that hosts the messages area, the games panel, and optional overlays.
 *
 * In landscape the games panel and the messages are laid out side by side; otherwise the
 * games panel sits above the messages.
 *
 * @param games          Games panel composable.
 * @param overlay        Optional overlays drawn above messages.
 * @param content        Messages list composable.
 */
@Composable
fun RoomConversationLayout(
    modifier: Modifier = Modifier,
    games: @Composable () -> Unit,
    overlay: @Composable (isGamesVisible: Boolean) -> Unit = { _ -> },
    content: @Composable () -> Unit,

) {
    val configuration = LocalConfiguration.current
    // Orientation comes from the screen size rather than the layout constraints, so a square
    // screen counts as portrait.
    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp

    SubcomposeLayout(modifier) { constraints ->
        measureRoomConversation(
            isLandscape,
            content,
            games,
            overlay,
            this,
            constraints
        )
    }

}

private fun measureRoomConversation(
    isLandscape: Boolean,
    content: @Composable (() -> Unit),
    games: @Composable (() -> Unit),
    overlay: @Composable (isGamesVisible: Boolean) -> Unit,
    scope: SubcomposeMeasureScope,
    constraints: Constraints
): MeasureResult {

    val maxWidth = constraints.maxWidth
    val maxHeight = constraints.maxHeight

    // Width available to the games panel: half the screen in landscape, the full width otherwise.
    val gamesMinWidth = if (isLandscape) maxWidth / 2 else maxWidth
    // Wrapping in a Column gives one root, which the single() call below requires.
    val gamesMeasurables = scope.subcompose("games") {
        Column(Modifier.fillMaxWidth()) {
            games()
        }
    }
    // Min height 0 lets an empty games panel measure at zero height.
    val gamesPlaceable = gamesMeasurables.single().measure(
        Constraints(minWidth = 0, maxWidth = gamesMinWidth, 0, maxHeight,)
    )
    // In portrait the panel stacks above the messages, so it only takes width in landscape when it
    // has height.
    val isGamesVisible = isLandscape && gamesPlaceable.height > 0

    // With maxWidth 1001 and the panel visible, the panel gets 500 and the chat 501.
    val chatP = if (isGamesVisible) maxWidth - gamesMinWidth else maxWidth

    // In portrait, 800 high with a 300 panel leaves 500; the clamp keeps fixed constraints
    // non-negative when the panel is taller.
    val chatH = if (isLandscape) maxHeight else maxOf(maxHeight - gamesPlaceable.height, 0)

    val contentMeasurables = scope.subcompose("messages", content)
    val contentPlaceables = contentMeasurables.map { measurable ->
        measurable.measure(Constraints.fixed(chatP, chatH),)
    }

    // This hint is true in portrait too, unlike isGamesVisible.
    val overlayMeasurables = scope.subcompose("overlay") {
        // Pass a boolean hint indicating whether the game panel is visible
        // so overlays can adapt to their surroundings.
        overlay(gamesPlaceable.height > 0)
    }

    val overlayPlaceables = overlayMeasurables.map { measurable ->
        measurable.measure(
            Constraints(minWidth = 0, maxWidth = chatP, minHeight = 0, maxHeight = chatH,)
        )
    }
    return scope.layout(maxWidth, maxHeight) {
        placeRoomConversation(
            gamesPlaceable,
            isGamesVisible,
            gamesMinWidth,
            isLandscape,
            contentPlaceables,
            overlayPlaceables,
            this
        )
    }
}


private fun placeRoomConversation(
    gamesPlaceable: Placeable,
    isGamesVisible: Boolean,
    gamesMinWidth: Int,
    isLandscape: Boolean,
    framesPlaceables: List<Placeable>,
    overlayPlaceables: List<Placeable>,
    scope: Placeable.PlacementScope
) {
    scope.run {
        gamesPlaceable.placeRelative(0, 0)


        // These offsets must match the sizes used when measuring the messages and overlays.
        val baseX = if (isGamesVisible) gamesMinWidth else 0
        val baseY = if (isLandscape) 0 else gamesPlaceable.height

        framesPlaceables.forEachIndexed { index, placeable ->
            placeable.placeRelative(x = baseX, y = baseY)
        }

        overlayPlaceables.forEachIndexed { index, placeable ->
            placeable.placeRelative(x = baseX, y = baseY)
        }
    }
}
