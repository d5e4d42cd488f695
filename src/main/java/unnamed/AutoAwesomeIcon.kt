/*
 * Builds a filled 24 by 24 dp vector image of three four-pointed stars, one large and two small,
 * and caches it after the first read so that later reads return the same ImageVector.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

public object AutoAwesomeIcon {
    /**
     * Filled on the first read of autoAwesome; because it is public and mutable, setting it to
     * null forces the next read to rebuild the icon.
     */
    public var cachedIcon: ImageVector? = null

    public val autoAwesome: ImageVector
        get() {
            if (cachedIcon != null) {
                return cachedIcon!!
            }
            // The viewport matches the 24 dp size, so each path coordinate maps one to one onto
            // dp.
            cachedIcon = ImageVector.Builder(name = "Filled.AutoAwesome", defaultWidth = 24.0.dp, defaultHeight =
                    24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
                // Solid black fill with the non-zero rule; stroke is null, so the stroke settings
                // draw nothing.
                path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth =
                        1.0f, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel,
                        strokeLineMiter = 1.0f, pathFillType = PathFillType.NonZero) {
                    // The small star is centred at (19, 5), with tips at (19, 1), (23, 5), (19, 9)
                    // and (15, 5) and inner corners 1.25 off centre on each axis, for example
                    // (20.25, 6.25).
                    moveTo(x = 19.0f, y = 9.0f)
                    lineToRelative(dx = 1.25f, dy = -2.75f)
                    lineTo(x = 23.0f, y = 5.0f)
                    lineToRelative(dx = -2.75f, dy = -1.25f)
                    lineTo(x = 19.0f, y = 1.0f)
                    lineToRelative(dx = -1.25f, dy = 2.75f)
                    lineTo(x = 15.0f, y = 5.0f)
                    lineToRelative(dx = 2.75f, dy = 1.25f)
                    lineTo(x = 19.0f, y = 9.0f)
                    close()
                    // The large star is centred at (9, 12), with tips 8 units out at (9, 4), (1,
                    // 12), (9, 20) and (17, 12) and inner corners 2.5 off centre, for example
                    // (11.5, 9.5).
                    moveTo(x = 11.5f, y = 9.5f)
                    lineTo(x = 9.0f, y = 4.0f)
                    lineTo(x = 6.5f, y = 9.5f)
                    lineTo(x = 1.0f, y = 12.0f)
                    lineToRelative(dx = 5.5f, dy = 2.5f)
                    lineTo(x = 9.0f, y = 20.0f)
                    lineToRelative(dx = 2.5f, dy = -5.5f)
                    lineTo(x = 17.0f, y = 12.0f)
                    lineToRelative(dx = -5.5f, dy = -2.5f)
                    close()
                    // The second small star has the first star's shape moved down 14 units, so it
                    // is centred at (19, 19).
                    moveTo(x = 19.0f, y = 15.0f)
                    lineToRelative(dx = -1.25f, dy = 2.75f)
                    lineTo(x = 15.0f, y = 19.0f)
                    lineToRelative(dx = 2.75f, dy = 1.25f)
                    lineTo(x = 19.0f, y = 23.0f)
                    lineToRelative(dx = 1.25f, dy = -2.75f)
                    lineTo(x = 23.0f, y = 19.0f)
                    lineToRelative(dx = -2.75f, dy = -1.25f)
                    lineTo(x = 19.0f, y = 15.0f)
                    close()
                }
            }.build()
            // Not null here, because the branch above has just assigned it.
            return cachedIcon!!
        }
}
