/*
 * Builds a 24 by 24 dp filled icon the first time FlutterDash is read, caches it in _flutterDash
 * and returns that same instance afterwards. The path is eight closed subpaths drawn with one
 * black fill, using absolute and relative Bezier, line and reflective-curve commands. The fill
 * type is NonZero, so an inner subpath shows as a hole only when it winds the opposite way to the
 * subpath around it.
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

object FlutterDashIcon {
    /**
     * Holds the built icon; it stays null until the getter first runs, and writing null to it
     * makes the next read rebuild the vector.
     */
    var _flutterDash: ImageVector? = null

    @Suppress("unused")
    val FlutterDash: ImageVector
        get() {
            // Returning the cached vector avoids rebuilding the whole path on every read.
            _flutterDash?.let { return it }

            // The viewport and the default size match, so one path unit maps to one dp.
            val imageVector = ImageVector.Builder(
                name = "Filled.FlutterDash",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // Stroke is null, so the cap, join, width and miter values here have no visible
                // effect and only the fill draws.
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1f,
                    stroke = null,
                    strokeAlpha = 1f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineWidth = 1f,
                    strokeLineMiter = 1f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // Relative commands below measure from the current point, so the first curve
                    // ends at 11.07 + 1.27 = 12.34, 11.7 − 0.37 = 11.33.
                    moveTo(11.07f, 11.7f)
                    curveToRelative(0.29f, -0.39f, 0.81f, -0.56f, 1.27f, -0.37f)
                    curveToRelative(0.17f, 0.07f, 0.32f, 0.18f, 0.43f, 0.33f)
                    curveToRelative(0.22f, 0.28f, 0.25f, 0.59f, 0.22f, 0.85f)
                    curveToRelative(-0.05f, 0.33f, -0.25f, 0.63f, -0.54f, 0.79f)
                    curveToRelative(0f, 0f, -4.87f, 2.95f, -5.07f, 2.69f)
                    // A reflective curve takes the mirror of the previous second control point as
                    // its first control point; ending at 11.07, 11.7 brings this subpath back to
                    // its start.
                    reflectiveCurveTo(11.07f, 11.7f, 11.07f, 11.7f)
                    close()
                    // The second subpath starts at 22, 10, and its points reach x = 2 on the left
                    // and y = 1.5 at the top.
                    moveTo(22f, 10f)
                    curveToRelative(0f, 2.5f, -1f, 3f, -1.5f, 3f)
                    curveToRelative(-0.23f, 0f, -0.44f, -0.1f, -0.62f, -0.26f)
                    curveToRelative(-0.48f, 3.32f, -2.36f, 5.31f, -5.33f, 5.99f)
                    curveToRelative(0.11f, 0.44f, 0.48f, 0.77f, 0.95f, 0.77f)
                    lineToRelative(0f, 0f)
                    // A relative horizontal line moves x by 0.58 and leaves y unchanged.
                    horizontalLineToRelative(0.58f)
                    curveToRelative(0.22f, 0f, 0.41f, 0.15f, 0.48f, 0.36f)
                    curveToRelative(0.17f, 0.52f, 0.66f, 1.02f, 1.02f, 1.32f)
                    curveToRelative(0.25f, 0.21f, 0.24f, 0.59f, -0.03f, 0.78f)
                    curveToRelative(-0.34f, 0.24f, -0.9f, 0.49f, -1.79f, 0.53f)
                    curveToRelative(-0.18f, 0.01f, -0.35f, -0.07f, -0.45f, -0.22f)
                    curveTo(15.18f, 22.07f, 15f, 21.71f, 15f, 21.26f)
                    curveToRelative(0f, -0.3f, 0.04f, -0.57f, 0.09f, -0.8f)
                    curveToRelative(-0.78f, -0.16f, -1.39f, -0.78f, -1.55f, -1.56f)
                    curveToRelative(-0.49f, 0.06f, -1f, 0.1f, -1.54f, 0.1f)
                    curveToRelative(-0.88f, 0f, -1.7f, -0.09f, -2.45f, -0.25f)
                    curveTo(9.53f, 18.83f, 9.5f, 18.91f, 9.5f, 19f)
                    curveToRelative(0f, 0.55f, 0.45f, 1f, 1f, 1f)
                    lineToRelative(0f, 0f)
                    horizontalLineToRelative(0.58f)
                    curveToRelative(0.22f, 0f, 0.41f, 0.15f, 0.48f, 0.36f)
                    curveToRelative(0.17f, 0.52f, 0.66f, 1.02f, 1.02f, 1.32f)
                    curveToRelative(0.25f, 0.21f, 0.24f, 0.59f, -0.03f, 0.78f)
                    curveToRelative(-0.34f, 0.24f, -0.9f, 0.49f, -1.79f, 0.53f)
                    curveToRelative(-0.18f, 0.01f, -0.35f, -0.07f, -0.45f, -0.22f)
                    curveTo(10.18f, 22.57f, 10f, 22.21f, 10f, 21.76f)
                    curveToRelative(0f, -0.3f, 0.04f, -0.57f, 0.09f, -0.8f)
                    curveTo(9.19f, 20.77f, 8.5f, 19.96f, 8.5f, 19f)
                    curveToRelative(0f, -0.18f, 0.03f, -0.36f, 0.08f, -0.53f)
                    curveToRelative(-2.46f, -0.86f, -4.03f, -2.78f, -4.46f, -5.74f)
                    curveTo(3.94f, 12.9f, 3.74f, 13f, 3.5f, 13f)
                    curveTo(3f, 13f, 2f, 12.5f, 2f, 10f)
                    curveToRelative(0f, -2.27f, 1.7f, -4.5f, 3f, -4.5f)
                    curveToRelative(0.43f, 0f, 0.49f, 0.49f, 0.5f, 0.85f)
                    curveToRelative(1.28f, -1.78f, 3.26f, -3.02f, 5.55f, -3.29f)
                    curveTo(11.25f, 2.1f, 12.13f, 1.5f, 13f, 1.5f)
                    // Moves straight down from 13, 1.5 to 13, 2.5.
                    verticalLineToRelative(1f)
                    curveToRelative(0f, 0f, 0.33f, -0.5f, 1f, -0.5f)
                    curveToRelative(0.67f, 0f, 1f, 0.5f, 1f, 0.5f)
                    curveToRelative(-0.49f, 0f, -0.85f, 0.35f, -0.96f, 0.77f)
                    curveToRelative(1.82f, 0.48f, 3.39f, 1.59f, 4.46f, 3.08f)
                    curveTo(18.51f, 5.99f, 18.57f, 5.5f, 19f, 5.5f)
                    curveTo(20.3f, 5.5f, 22f, 7.73f, 22f, 10f)
                    close()
                    // The third subpath starts at 5, 11, and its last absolute curve ends there
                    // again before close.
                    moveTo(5f, 11f)
                    curveToRelative(0f, 0.81f, 0.1f, 1.53f, 0.25f, 2.21f)
                    curveToRelative(0.18f, -0.69f, 0.46f, -1.33f, 0.83f, -1.92f)
                    curveToRelative(-0.21f, -0.47f, -0.34f, -0.99f, -0.34f, -1.54f)
                    curveTo(5.75f, 7.68f, 7.43f, 6f, 9.5f, 6f)
                    curveToRelative(0.96f, 0f, 1.84f, 0.37f, 2.5f, 0.97f)
                    curveTo(12.66f, 6.37f, 13.54f, 6f, 14.5f, 6f)
                    curveToRelative(2.07f, 0f, 3.75f, 1.68f, 3.75f, 3.75f)
                    curveToRelative(0f, 0.55f, -0.12f, 1.07f, -0.34f, 1.54f)
                    curveToRelative(0.37f, 0.59f, 0.66f, 1.24f, 0.84f, 1.94f)
                    curveTo(18.9f, 12.55f, 19f, 11.82f, 19f, 11f)
                    curveToRelative(0f, -3.86f, -3.14f, -7f, -7f, -7f)
                    curveTo(8.14f, 4f, 5f, 7.14f, 5f, 11f)
                    close()
                    // The fourth subpath starts at 17.98, 15.29, and its final absolute curve
                    // returns to that point.
                    moveTo(17.98f, 15.29f)
                    curveToRelative(0f, -0.1f, 0.02f, -0.19f, 0.02f, -0.29f)
                    curveToRelative(0f, -1.01f, -0.26f, -1.95f, -0.7f, -2.78f)
                    curveToRelative(-0.69f, 0.78f, -1.68f, 1.28f, -2.8f, 1.28f)
                    curveToRelative(-0.27f, 0f, -0.54f, -0.03f, -0.79f, -0.09f)
                    curveToRelative(0.14f, -0.23f, 0.23f, -0.49f, 0.27f, -0.77f)
                    curveToRelative(0.01f, -0.07f, 0.01f, -0.13f, 0.02f, -0.19f)
                    curveToRelative(0.17f, 0.03f, 0.33f, 0.05f, 0.5f, 0.05f)
                    curveToRelative(1.52f, 0f, 2.75f, -1.23f, 2.75f, -2.75f)
                    reflectiveCurveTo(16.02f, 7f, 14.5f, 7f)
                    curveToRelative(-0.67f, 0f, -1.32f, 0.25f, -1.83f, 0.72f)
                    // Draws an absolute line to 12, 8.32; the relative line after it reaches 12 −
                    // 0.67 = 11.33, 8.32 − 0.6 = 7.72.
                    lineTo(12f, 8.32f)
                    lineToRelative(-0.67f, -0.6f)
                    curveTo(10.82f, 7.25f, 10.17f, 7f, 9.5f, 7f)
                    curveTo(7.98f, 7f, 6.75f, 8.23f, 6.75f, 9.75f)
                    // This relative curve ends at 6.75 + 2.23 = 8.98, 9.75 + 2.7 = 12.45, and the
                    // following line steps to 8.22, 13.28.
                    curveToRelative(0f, 1.34f, 0.96f, 2.46f, 2.23f, 2.7f)
                    lineToRelative(-0.76f, 0.83f)
                    curveToRelative(-0.6f, -0.22f, -1.12f, -0.59f, -1.53f, -1.05f)
                    curveTo(6.26f, 13.06f, 6f, 14f, 6f, 15f)
                    curveToRelative(0f, 0.08f, 0.01f, 0.15f, 0.01f, 0.24f)
                    curveTo(7.13f, 17.06f, 9.14f, 18f, 12f, 18f)
                    curveTo(14.88f, 18f, 16.88f, 17.09f, 17.98f, 15.29f)
                    close()
                    // Draws a closed loop of four curves around 14.5, 9.75 that spans x 13 to 16
                    // and y 8 to 11.5.
                    moveTo(16f, 9.75f)
                    curveToRelative(0f, 0.97f, -0.67f, 1.75f, -1.5f, 1.75f)
                    reflectiveCurveTo(13f, 10.72f, 13f, 9.75f)
                    reflectiveCurveTo(13.67f, 8f, 14.5f, 8f)
                    reflectiveCurveTo(16f, 8.78f, 16f, 9.75f)
                    close()
                    // Draws a smaller loop inside the previous one, spanning x 14.5 to 15.25 and y
                    // 8.5 to 9.26. It runs the other way round, so the winding sums to zero and
                    // NonZero leaves it unfilled.
                    moveTo(15.25f, 8.88f)
                    curveToRelative(0f, -0.21f, -0.17f, -0.38f, -0.38f, -0.38f)
                    reflectiveCurveTo(14.5f, 8.67f, 14.5f, 8.88f)
                    reflectiveCurveToRelative(0.17f, 0.38f, 0.38f, 0.38f)
                    reflectiveCurveTo(15.25f, 9.08f, 15.25f, 8.88f)
                    close()
                    // Draws the same pair of loops as the previous two subpaths, shifted 5 units
                    // to the left.
                    moveTo(11f, 9.75f)
                    curveToRelative(0f, 0.97f, -0.67f, 1.75f, -1.5f, 1.75f)
                    reflectiveCurveTo(8f, 10.72f, 8f, 9.75f)
                    reflectiveCurveTo(8.67f, 8f, 9.5f, 8f)
                    reflectiveCurveTo(11f, 8.78f, 11f, 9.75f)
                    close()
                    moveTo(10.25f, 8.88f)
                    curveToRelative(0f, -0.21f, -0.17f, -0.38f, -0.38f, -0.38f)
                    reflectiveCurveTo(9.5f, 8.67f, 9.5f, 8.88f)
                    reflectiveCurveToRelative(0.17f, 0.38f, 0.38f, 0.38f)
                    reflectiveCurveTo(10.25f, 9.08f, 10.25f, 8.88f)
                    close()
                }
            }.build()

            // The vector is stored before it is returned, so later reads take the early return.
            _flutterDash = imageVector
            return imageVector
        }
}
