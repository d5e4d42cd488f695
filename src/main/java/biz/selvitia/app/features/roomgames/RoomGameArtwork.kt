/*
 * Draws a square, rounded tile for a RoomGame: a diagonal two-colour gradient picked per game,
 * with game-specific content layered on top. XO gets a canvas-drawn board, CHESS a single serif
 * glyph, and both card games share two canvas cards under a small suit-and-label column. Font
 * sizes are the tile's dp size divided by the font scale, so text keeps its proportion to the
 * tile. The private helpers draw only into the DrawScope they receive.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RoomGameArtwork(
    game: RoomGame,
    size: Dp = 64.dp,
) {
    val shape = RoundedCornerShape(16.dp)
    // Dividing by fontScale cancels system font scaling: at 64.dp and fontScale 1.3, glyphScale is
    // about 49.2.sp, which renders about 64 dp tall.
    val fontScale = LocalDensity.current.fontScale
    val glyphScale = (size.value / fontScale).sp
    // Same scaling on the size less 20; at 64.dp and fontScale 1 this is 44.sp, giving the card
    // games a 22.sp suit and a 12.32.sp label.
    val smallGlyphScale = ((size.value - 20f) / LocalDensity.current.fontScale).sp

    // As an expression this when must cover every RoomGame value, so a new game needs its colours
    // chosen here.
    val gradientColors = when (game) {
        RoomGame.XO -> listOf(Color(0xFF0A7777), Color(0xFF17495B))
        RoomGame.CHESS -> listOf(Color(0xFF3C315F), Color(0xFF746087))
        RoomGame.TARNEEB41 -> listOf(Color(0xFF14634B), Color(0xFF0D3C37))
        RoomGame.TRIX -> listOf(Color(0xFF533069), Color(0xFF9A4B70))
    }
    // Clipping before the background gives the gradient the rounded shape; contentAlignment
    // centres each layer below.
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(Brush.linearGradient(gradientColors)),
        contentAlignment = Alignment.Center,
    ) {
        when (game) {
            RoomGame.XO -> {
                // The equal 11.dp inset keeps the drawing area square, which drawBoardGrid needs.
                Canvas(modifier = Modifier.fillMaxSize().padding(11.dp)) {
                    drawBoardGrid(this)
                }
            }

            RoomGame.CHESS -> {
                Text(
                    text = "\u265e",
                    color = Color(0xFFFFE7C0),
                    fontSize = (glyphScale.value * 0.7f).sp,
                    fontFamily = FontFamily.Serif,
                )
            }

            RoomGame.TARNEEB41, RoomGame.TRIX -> {
                // Box stacks children in order, so the cards are drawn first and the suit column
                // sits centred on top.
                Canvas(modifier = Modifier.fillMaxSize().padding(10.dp)) {
                    drawCardFaces(this)
                }
                Column(
                    modifier = Modifier.padding(horizontal = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = if (game == RoomGame.TARNEEB41) "♠" else "♥",
                        color = if (game == RoomGame.TARNEEB41) Color(0xFF123F35) else Color(0xFF9E2850),
                        fontSize = (smallGlyphScale.value * 0.5f).sp,
                        lineHeight = (smallGlyphScale.value * 0.55f).sp,
                    )
                    Text(
                        text = if (game == RoomGame.TARNEEB41) "41" else "K",
                        color = Color(0xFF40344C),
                        fontSize = (smallGlyphScale.value * 0.28f).sp,
                        fontWeight = FontWeight.Black,
                        fontFamily = FontFamily.Serif,
                        lineHeight = (smallGlyphScale.value * 0.32f).sp,
                    )
                }
            }
        }
    }
}

// 3x3 grid with X marks on the diagonal and two O marks in the other corners.
private fun drawBoardGrid(scope: DrawScope) {
    // One cell's side, taken from the width and used for both axes, so the area must be square; a
    // 64.dp tile leaves 42 dp, giving 14-dp cells.
    val step = scope.size.width / 3f
    // Only the two interior lines per axis, at one and two steps; the outer edges stay open.
    repeat(2) { index ->
        val position = (index + 1) * step
        scope.drawLine(Color.White.copy(alpha = 0.35f), Offset(position, 0f), Offset(position, scope.size.height), strokeWidth = with(scope) { 2.dp.toPx() })
        scope.drawLine(Color.White.copy(alpha = 0.35f), Offset(0f, position), Offset(scope.size.width, position), strokeWidth = with(scope) { 2.dp.toPx() })
    }
    // Each X spans 20% to 80% of its cell, drawn as the cell's diagonal and then its
    // anti-diagonal.
    listOf(0 to 0, 1 to 1, 2 to 2).forEach { (x, y) ->
        val start = Offset((x + 0.2f) * step, (y + 0.2f) * step)
        val end = Offset((x + 0.8f) * step, (y + 0.8f) * step)
        scope.drawLine(Color(0xFFFFD589), start, end, strokeWidth = with(scope) { 3.dp.toPx() })
        scope.drawLine(Color(0xFFFFD589), Offset(start.x, end.y), Offset(end.x, start.y), strokeWidth = with(scope) { 3.dp.toPx() })
    }
    // Rings sit in the top-right and bottom-left cells; a quarter-step radius makes each half a
    // cell wide.
    listOf(2 to 0, 0 to 2).forEach { (x, y) ->
        scope.drawCircle(
            color = Color.White,
            radius = step * 0.25f,
            center = Offset((x + 0.5f) * step, (y + 0.5f) * step),
            style = Stroke(width = with(scope) { 2.5f.dp.toPx() })
        )
    }
}

// Two overlapping rounded cards, the back one translucent.
private fun drawCardFaces(scope: DrawScope) {
    // Offsets and sizes are fractions of the canvas, so the cards scale with the tile.
    val fullWidth = scope.size.width
    val fullHeight = scope.size.height
    scope.drawRoundRect(
        color = Color.White.copy(alpha = 0.45f),
        topLeft = Offset(fullWidth * 0.06f, fullHeight * 0.1f),
        size = androidx.compose.ui.geometry.Size(fullWidth * 0.6f, fullHeight * 0.8f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(with(scope) { 4.dp.toPx() })
    )
    // Drawn second so it covers the overlap: the front spans 25% to 93% across, the back 6% to
    // 66%.
    scope.drawRoundRect(
        color = Color.White,
        topLeft = Offset(fullWidth * 0.25f, fullHeight * 0.04f),
        size = androidx.compose.ui.geometry.Size(fullWidth * 0.68f, fullHeight * 0.9f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(with(scope) { 4.dp.toPx() })
    )
}
