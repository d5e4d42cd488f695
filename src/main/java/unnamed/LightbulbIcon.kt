/*
 * Builds a filled 24 by 24 dp vector icon the first time lightbulb is read and keeps it in a
 * field, so later reads return the same ImageVector. The getter draws two closed subpaths and adds
 * them as one black-filled path.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

object LightbulbIcon {

    /**
     * Null until lightbulb is first read. It is a public var, so assigning it replaces what the
     * getter returns.
     */
    var cachedLightbulb: ImageVector? = null

    val lightbulb: ImageVector
        get() {
            val cached = cachedLightbulb
            if (cached != null) return cached
            val builder = ImageVector.Builder(
                name = "Filled.Lightbulb",
                defaultWidth = Dp(24f),
                defaultHeight = Dp(24f),
                viewportWidth = 24f,
                viewportHeight = 24f,
                autoMirror = false
            )
            val fillType = DefaultFillType
            val fill = SolidColor(Color.Black)
            val strokeCap = StrokeCap.Butt
            val strokeJoin = StrokeJoin.Bevel
            // First subpath: it starts at (9, 21), curves to (10, 22), runs across to (14, 22) and
            // on to (15, 21), goes up to (15, 20), back to (9, 20), and closes at the start, a
            // shape 6 units wide spanning y 20 to 22.
            val path = ChoiceHelper.startPath(9f, 21f)
            path.curveToRelative(0f, 0.5f, 0.4f, 1f, 1f, 1f)
            path.horizontalLineToRelative(4f)
            path.curveToRelative(0.6f, 0f, 1f, -0.5f, 1f, -1f)
            path.verticalLineToRelative(-1f)
            path.lineTo(9f, 20f)
            path.verticalLineToRelative(1f)
            path.close()
            // Second subpath: from (12, 2) the outline curves to (5, 9) and (8, 14.7), drops to
            // (8, 17), rounds to (9, 18), crosses to (15, 18), rounds to (16, 17), rises to (16,
            // 14.7), then curves through (19, 9) back to (12, 2).
            path.moveTo(12f, 2f)
            path.curveTo(8.1f, 2f, 5f, 5.1f, 5f, 9f)
            path.curveToRelative(0f, 2.4f, 1.2f, 4.5f, 3f, 5.7f)
            path.lineTo(8f, 17f)
            path.curveToRelative(0f, 0.5f, 0.4f, 1f, 1f, 1f)
            path.horizontalLineToRelative(6f)
            path.curveToRelative(0.6f, 0f, 1f, -0.5f, 1f, -1f)
            path.verticalLineToRelative(-2.3f)
            path.curveToRelative(1.8f, -1.3f, 3f, -3.4f, 3f, -5.7f)
            path.curveToRelative(0f, -3.9f, -3.1f, -7f, -7f, -7f)
            path.close()
            // Passes a solid black fill at alpha 1 with a null stroke brush, so the shape is
            // filled and not outlined, even though stroke width, cap and join are set.
            val result = builder.addPath(
                path.nodes,
                fillType,
                "",
                fill,
                1f,
                null,
                1f,
                1f,
                strokeCap,
                strokeJoin,
                1f
            ).build()
            cachedLightbulb = result
            return result
        }
}
