/*
 * Supplies a 24 dp upward-chevron vector icon. It is built on the first read of `keyboardArrowUp`,
 * and that same instance is returned on every later read. The viewport is 24 by 24, the same as
 * the default size, so path units map one to one onto dp.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

public object KeyboardArrowUpIcon {
    /**
     * Stays null until the first read, and only the getter writes it.
     */
    private var cachedIcon: ImageVector? = null

    public val keyboardArrowUp: ImageVector
        get() {
            val current = cachedIcon
            if (current != null) return current
            val icon = ImageVector.Builder(
                name = "Filled.KeyboardArrowUp",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = false
            ).apply {
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1.0f,
                    pathFillType = DefaultFillType
                ) {
                    // Traces (7.41,15.41) to (12,10.83), then relative (4.59,4.58) to
                    // (16.59,15.41), then to (18,14). From there it goes relative (-6,-6) to the
                    // tip (12,8) and relative (-6,6) to (6,14), and close returns to the start.
                    // The result is an upward chevron whose inner notch sits 2.83 units below the
                    // tip.
                    moveTo(7.41f, 15.41f)
                    lineTo(12.0f, 10.83f)
                    lineToRelative(4.59f, 4.58f)
                    lineTo(18.0f, 14.0f)
                    lineToRelative(-6.0f, -6.0f)
                    lineToRelative(-6.0f, 6.0f)
                    close()
                }
            }.build()
            cachedIcon = icon
            return icon
        }
}
