/*
 * Builds a 24 by 24 dp filled black vector icon from one path on a 24 by 24 viewport, creating it
 * on the first read of meetingRoom and returning the cached instance after that.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

object MeetingRoomIcons {
    /**
     * Null until meetingRoom is first read; the also step stores the built icon here.
     */
    private var _meetingRoom: ImageVector? = null

    val meetingRoom: ImageVector
        get() {
            return _meetingRoom ?: ImageVector
                .Builder(
                    name = "Filled.MeetingRoom",
                    defaultWidth = 24.0.dp,
                    defaultHeight = 24.0.dp,
                    viewportWidth = 24.0f,
                    viewportHeight = 24.0f,
                ).apply {
                    // Under the NonZero rule the outline and the small square run in opposite
                    // directions, so the square stays unfilled.
                    path(
                        fill = SolidColor(Color.Black),
                        fillAlpha = 1.0f,
                        stroke = null,
                        strokeAlpha = 1.0f,
                        strokeLineWidth = 1.0f,
                        strokeLineCap = StrokeCap.Butt,
                        strokeLineJoin = StrokeJoin.Bevel,
                        strokeLineMiter = 1.0f,
                        pathFillType = PathFillType.NonZero,
                    ) {
                        // Starts at (14,6) and runs down to (14,21); relative commands offset from
                        // the current point.
                        moveTo(14.0f, 6.0f)
                        verticalLineToRelative(15.0f)

                        lineTo(3.0f, 21.0f)

                        verticalLineToRelative(-2.0f)
                        horizontalLineToRelative(2.0f)

                        // Goes up to (5,3), right to (14,3), down to (14,4), then right to (19,4).
                        lineTo(5.0f, 3.0f)
                        horizontalLineToRelative(9.0f)
                        verticalLineToRelative(1.0f)
                        horizontalLineToRelative(5.0f)

                        // Goes down to (19,19), out to (21,19), down to (21,21), then back to
                        // (17,21).
                        verticalLineToRelative(15.0f)
                        horizontalLineToRelative(2.0f)

                        verticalLineToRelative(2.0f)
                        horizontalLineToRelative(-4.0f)

                        // Goes up to (17,6) and left to (14,6), ending the outline where it began.
                        lineTo(17.0f, 6.0f)
                        horizontalLineToRelative(-3.0f)

                        close()

                        // Traces a 2 by 2 square through (10,11), (10,13), (12,13) and (12,11).
                        moveTo(10.0f, 11.0f)
                        verticalLineToRelative(2.0f)
                        horizontalLineToRelative(2.0f)

                        verticalLineToRelative(-2.0f)

                        horizontalLineToRelative(-2.0f)

                        close()
                    }
                }.build()
                .also { _meetingRoom = it }
        }
}
