/*
 * Builds the auto-mirrored forward arrow vector on first access and returns the stored vector on
 * later reads.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.Dp

object ForwardIcons {
    var cachedIcon: ImageVector? = null

    val icon: ImageVector
        get() {
            val cached = cachedIcon
            if (cached != null) {
                return cached
            }
            // autoMirror true makes the arrow flip in right-to-left layouts.
            val builder = ImageVector.Builder(
                name = "AutoMirrored.Filled.Forward",
                defaultWidth = Dp(24.0f),
                defaultHeight = Dp(24.0f),
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = true
            )
            val defaultFillType = DefaultFillType
            // Solid black fill at full alpha with no stroke, so the cap, join and miter arguments
            // below do not change how the path is drawn.
            val color = SolidColor(Color.Black)
            val butt = StrokeCap.Butt
            val bevel = StrokeJoin.Bevel
            // In the 24 by 24 viewport, the path starts at (12,8) and goes up to (12,4), out to
            // the tip at (20,12), down to (12,20), up to (12,16), left to (4,16) and up to (4,8),
            // then closes, drawing an arrow that points right.
            val vector = builder.addPath(
                PathBuilder().moveTo(12.0f, 8.0f).verticalLineTo(4.0f).lineToRelative(8.0f, 8.0f).lineToRelative(-8.0f, 8.0f).verticalLineToRelative(-4.0f).horizontalLineTo(4.0f).verticalLineTo(8.0f).close().nodes,
                defaultFillType,
                "",
                color,
                1.0f,
                null,
                1.0f,
                1.0f,
                butt,
                bevel,
                1.0f
            ).build()
            cachedIcon = vector
            return vector
        }
}
