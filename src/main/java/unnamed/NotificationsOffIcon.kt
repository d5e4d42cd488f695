/*
 * Builds the filled notifications-off icon as a 24-by-24 vector on first read, caches it in a
 * private field and returns that same instance on later reads. The image is one black path, filled
 * with the non-zero rule, made of three closed subpaths.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Bevel
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

object NotificationsOffIcon {

  public val Filled: ImageVector
    get() {
      // Once the field is set the builder is skipped; the first read builds, stores, then returns
      // from the field.
      if (_notificationsOff != null) {
        return _notificationsOff!!
      }
      // Viewport and default size are both 24, so one path unit draws as one dp at default size.
      _notificationsOff = Builder(
        name = "Filled.NotificationsOff",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f
      ).apply {
        path(
          fill = SolidColor(Color(0xFF000000)),
          stroke = null,
          strokeLineWidth = 1.0f,
          strokeLineCap = Butt,
          strokeLineJoin = Bevel,
          strokeLineMiter = 1.0f,
          pathFillType = NonZero
        ) {
          // The first subpath runs along a diagonal from (20, 18.69) to (4, 4.76), traces the left
          // side and bottom edge, then returns through (21, 19.72) to its start.
          moveTo(20.0f, 18.69f)
          lineTo(7.84f, 6.14f)
          lineTo(5.27f, 3.49f)
          lineTo(4.0f, 4.76f)
          lineToRelative(2.8f, 2.8f)
          verticalLineToRelative(0.01f)
          curveToRelative(-0.52f, 0.99f, -0.8f, 2.16f, -0.8f, 3.42f)
          verticalLineToRelative(5.0f)
          lineToRelative(-2.0f, 2.0f)
          verticalLineToRelative(1.0f)
          horizontalLineToRelative(13.73f)
          lineToRelative(2.0f, 2.0f)
          lineTo(21.0f, 19.72f)
          lineToRelative(-1.0f, -1.03f)
          close()
          // The second subpath is a small shape centred at x 12, 4 units wide, spanning y 20 to
          // 22.
          moveTo(12.0f, 22.0f)
          curveToRelative(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f)
          horizontalLineToRelative(-4.0f)
          curveToRelative(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f)
          close()
          // The third subpath goes from (18, 14.68) up over the top near (12, 2.5) and closes back
          // at its start.
          moveTo(18.0f, 14.68f)
          verticalLineTo(11.0f)
          curveToRelative(0.0f, -3.08f, -1.64f, -5.64f, -4.5f, -6.32f)
          lineTo(13.5f, 4.0f)
          curveToRelative(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
          reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f)
          verticalLineToRelative(0.68f)
          curveToRelative(-0.15f, 0.03f, -0.29f, 0.08f, -0.42f, 0.12f)
          curveToRelative(-0.1f, 0.03f, -0.2f, 0.07f, -0.3f, 0.11f)
          horizontalLineToRelative(-0.01f)
          curveToRelative(-0.01f, 0.0f, -0.01f, 0.0f, -0.02f, 0.01f)
          curveToRelative(-0.23f, 0.09f, -0.46f, 0.2f, -0.68f, 0.31f)
          curveToRelative(0.0f, 0.0f, -0.01f, 0.0f, -0.01f, 0.01f)
          lineTo(18.0f, 14.68f)
          close()
        }
      }.build()
      return _notificationsOff!!
    }

  private var _notificationsOff: ImageVector? = null
}
