/*
 * Builds a 24 by 24 filled vector icon from two paths once and caches it. The second path is the
 * outline, with a circular hole of radius 5 at (12, 12). The first path is a separate solid disc
 * of radius 3.2 at the same centre. The disc sits inside that hole, which leaves a visible ring
 * between them.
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

public object PhotoCamera {

  var cached: ImageVector? = null

  public val icon: ImageVector
    get() {
      // The first read builds the icon and stores it in cached. Later reads return that same
      // instance until cached is set back to null.
      if (cached != null) return cached!!
      return Builder(
        name = "Filled.PhotoCamera",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
      ).apply {
        addPath(
          pathData = PathBuilder().apply {
            // Starts at (8.8, 12) and draws two half-circle arcs of radius 3.2, to (15.2, 12) and
            // back. A single arc whose end point equals its start point would draw nothing.
            moveTo(x = 12.0f, y = 12.0f)
            moveToRelative(dx = -3.2f, dy = 0.0f)
            arcToRelative(a = 3.2f, b = 3.2f, theta = 0.0f, isMoreThanHalf = true, isPositiveArc = true, dx1 = 6.4f, dy1 = 0.0f)
            arcToRelative(a = 3.2f, b = 3.2f, theta = 0.0f, isMoreThanHalf = true, isPositiveArc = true, dx1 = -6.4f, dy1 = 0.0f)
          }.nodes,
          fill = SolidColor(value = Color.Black),
          fillAlpha = 1.0f,
          strokeAlpha = 1.0f,
          strokeLineWidth = 1.0f,
          strokeLineCap = StrokeCap.Butt,
          strokeLineJoin = StrokeJoin.Bevel,
          strokeLineMiter = 1.0f,
        )
        addPath(
          pathData = PathBuilder().apply {
            // Traces a rectangle from x 2 to 22 and y 4 to 20 with rounded corners of radius 2. A
            // raised tab reaches y 2 between x 9 and 15.
            moveTo(x = 9.0f, y = 2.0f)
            lineTo(x = 7.17f, y = 4.0f)
            lineTo(x = 4.0f, y = 4.0f)
            curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            verticalLineToRelative(12.0f)
            curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            horizontalLineToRelative(16.0f)
            curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            lineTo(x = 22.0f, y = 6.0f)
            curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            horizontalLineToRelative(-3.17f)
            lineTo(x = 15.0f, y = 2.0f)
            lineTo(x = 9.0f, y = 2.0f)
            close()
            // The radius-5 circle goes bottom, left, top, right, opposite to the outline's
            // direction. Under the default non-zero fill rule it therefore stays a hole.
            moveTo(x = 12.0f, y = 17.0f)
            curveToRelative(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
            reflectiveCurveToRelative(2.24f, -5.0f, 5.0f, -5.0f)
            reflectiveCurveToRelative(5.0f, 2.24f, 5.0f, 5.0f)
            reflectiveCurveToRelative(-2.24f, 5.0f, -5.0f, 5.0f)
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
