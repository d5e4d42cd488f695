/*
 * Builds the filled open-in-full vector on first access from a closed path of relative line
 * segments, and returns the stored vector on later reads.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

object OpenInFullIcons {
    var cachedIcon: ImageVector? = null

    val icon: ImageVector
        get() {
            val cached = cachedIcon
            if (cached != null) {
                return cached
            }
            // autoMirror false keeps the same orientation in right-to-left layouts.
            val builder = ImageVector.Builder(
                name = "Filled.OpenInFull",
                defaultWidth = Dp(24.0f),
                defaultHeight = Dp(24.0f),
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = false
            )
            val defaultFillType = DefaultFillType
            // Solid black fill at alpha 1 with no stroke, so the stroke cap, join and miter
            // arguments below do not affect drawing.
            val color = SolidColor(Color.Black)
            val butt = StrokeCap.Butt
            val bevel = StrokeJoin.Bevel
            // Each lineToRelative offset is measured from the end of the previous segment in 24 by
            // 24 viewport units, with y growing downward. The chain moves 8 left, 3.29 diagonally
            // down-right, 10 down-left, 3.29 back up-left, 8 down and 8 right.
            val vector = builder.addPath(
                InteropUtils.buildClosedPath(
                    InteropUtils.buildRelativeLine(
                        21.0f,
                        11.0f,
                        0.0f,
                        -8.0f
                    ).lineToRelative(
                        -8.0f,
                        0.0f
                    ).lineToRelative(
                        3.29f,
                        3.29f
                    ).lineToRelative(
                        -10.0f,
                        10.0f
                    ).lineToRelative(
                        -3.29f,
                        -3.29f
                    ).lineToRelative(
                        0.0f,
                        8.0f
                    ).lineToRelative(
                        8.0f,
                        0.0f
                    ),
                    -3.29f,
                    -3.29f,
                    10.0f,
                    -10.0f
                ),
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
            // Stored so that later reads skip rebuilding the path.
            cachedIcon = vector
            return vector
        }
}
