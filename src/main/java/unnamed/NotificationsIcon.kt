/*
 * Builds a filled, bell-shaped vector icon on a 24 by 24 viewport the first time notificationsIcon
 * is read and caches it in the public notifications field. Later reads return the cached instance.
 * Because the field is public and mutable, setting it to null makes the next read rebuild the
 * icon, and any other assigned value is returned as is.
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

public val notificationsIcon: ImageVector
    get() {
        if (notifications != null) return notifications!!
        notifications = ImageVector.Builder( // Notifications
            name = "Filled.Notifications",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            path(
                fill = SolidColor(Color.Black),
                fillAlpha = 1f,
                stroke = null,
                strokeAlpha = 1f,
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel,
                strokeLineMiter = 1.0f,
                pathFillType = DefaultFillType
            ) {
                // First subpath: a small rounded shape under the bell, spanning x 10 to 14 and y
                // 20 to 22, starting and ending at (12, 22).
                moveTo(12f, 22f)
                curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                horizontalLineToRelative(-4f)
                curveToRelative(0f, 1.1f, 0.89f, 2f, 2f, 2f)
                close()
                // Second subpath: the bell body, from its right side at (18, 16) over the top knob
                // at (12, 2.5) and down to (6, 16).
                moveTo(18f, 16f)
                verticalLineToRelative(-5f)
                curveToRelative(0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f)
                lineTo(13.5f, 4f)
                curveToRelative(0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
                reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f)
                verticalLineToRelative(0.68f)
                curveTo(7.63f, 5.36f, 6f, 7.92f, 6f, 11f)
                verticalLineToRelative(5f)
                // Base flare: out to (4, 18), down to (4, 19), across to (20, 19), up to (20, 18)
                // and back in to (18, 16), where close meets the start.
                lineToRelative(-2f, 2f)
                verticalLineToRelative(1f)
                horizontalLineToRelative(16f)
                verticalLineToRelative(-1f)
                lineToRelative(-2f, -2f)
                close()
            }
        }.build()

        return notifications!!
    }

public var notifications: ImageVector? = null
