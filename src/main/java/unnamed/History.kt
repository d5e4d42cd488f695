/*
 * Builds a 24 by 24 filled vector icon once and reuses it. The first path is a ring between radius
 * 7 and radius 9 around (13, 12) with a gap on the left. The two open ends of the gap meet an
 * arrowhead at (1, 12) to (9, 12). A second, closed subpath draws a bent bar starting at (12, 8).
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

public object History {

  var cached: ImageVector? = null

  public val icon: ImageVector
    get() {
      // The first read builds the icon and stores it in cached. Later reads return that same
      // instance until cached is set back to null.
      if (cached != null) return cached!!
      return Builder(
        name = "Filled.History",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
      ).apply {
        addPath(
          pathData = PathBuilder().apply {
            // Traces the outer radius-9 arc from (13, 3) down to (4, 12). It then draws the
            // arrowhead and runs back around the inner radius-7 arc. It ends with the long curves
            // that return to (13, 3).
            moveTo(x = 13.0f, y = 3.0f)
            curveToRelative(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
            lineTo(x = 1.0f, y = 12.0f)
            lineToRelative(dx = 3.89f, dy = 3.89f)
            lineToRelative(dx = 0.07f, dy = 0.14f)
            lineTo(x = 9.0f, y = 12.0f)
            lineTo(x = 6.0f, y = 12.0f)
            curveToRelative(0.0f, -3.87f, 3.13f, -7.0f, 7.0f, -7.0f)
            reflectiveCurveToRelative(7.0f, 3.13f, 7.0f, 7.0f)
            reflectiveCurveToRelative(-3.13f, 7.0f, -7.0f, 7.0f)
            curveToRelative(-1.93f, 0.0f, -3.68f, -0.79f, -4.94f, -2.06f)
            lineToRelative(dx = -1.42f, dy = 1.42f)
            curveTo(8.27f, 19.99f, 10.51f, 21.0f, 13.0f, 21.0f)
            curveToRelative(4.97f, 0.0f, 9.0f, -4.03f, 9.0f, -9.0f)
            reflectiveCurveToRelative(-4.03f, -9.0f, -9.0f, -9.0f)
            close()
            // The bar runs from (12, 8) down to (12, 13), then out to (16.28, 15.54). It turns
            // back through (17, 14.33) and (13.5, 12.25) to (13.5, 8).
            moveTo(x = 12.0f, y = 8.0f)
            verticalLineToRelative(5.0f)
            lineToRelative(dx = 4.28f, dy = 2.54f)
            lineToRelative(dx = 0.72f, dy = -1.21f)
            lineToRelative(dx = -3.5f, dy = -2.08f)
            lineTo(x = 13.5f, y = 8.0f)
            lineTo(x = 12.0f, y = 8.0f)
            close()
          }.nodes,
          fill = SolidColor(value = Color.Black),
          fillAlpha = 1.0f,
          strokeAlpha = 1.0f,
          strokeLineWidth = 1.0f,
          strokeLineCap = StrokeCap.Butt,
          strokeLineJoin = StrokeJoin.Bevel,
          strokeLineMiter = 1.0f,
        )
      }.build()
        .also { cached = it }
    }

}
