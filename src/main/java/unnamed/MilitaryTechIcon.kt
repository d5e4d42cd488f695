/*
 * Lazily builds a filled 24 by 24 vector icon from one black path and caches it in a top-level
 * field. The getter returns the cached instance when one is present. Otherwise it builds the icon
 * once, stores it and returns it, so later reads share the same ImageVector.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

val MilitaryTech: ImageVector
    get() {
        val cached = militaryTechIcon
        if (cached != null) {
            return cached
        }
        // The viewport is 24 units wide and tall, mapped onto 24dp, so one path unit draws as one
        // dp.
        val militaryTech = ImageVector.Builder(
            "Filled.MilitaryTech",
            24f.dp,
            24f.dp,
            24f,
            24f,
            autoMirror = false
        ).addPath(
            PathBuilder().apply {
                // The outer outline starts at (17, 10.43), goes up to y 2 and across to x 7, then
                // down 8.43 to y 10.43. Its left and right sides therefore mirror each other
                // around x 12.
                moveTo(17f, 10.43f)
                verticalLineTo(2f)
                horizontalLineTo(7f)
                verticalLineToRelative(8.43f)
                curveToRelative(0f, 0.35f, 0.18f, 0.68f, 0.49f, 0.86f)
                lineToRelative(4.18f, 2.51f)
                lineToRelative(-0.99f, 2.34f)
                lineToRelative(-3.41f, 0.29f)
                lineToRelative(2.59f, 2.24f)
                lineTo(9.07f, 22f)
                lineTo(12f, 20.23f)
                lineTo(14.93f, 22f)
                lineToRelative(-0.78f, -3.33f)
                lineToRelative(2.59f, -2.24f)
                lineToRelative(-3.41f, -0.29f)
                lineToRelative(-0.99f, -2.34f)
                lineToRelative(4.18f, -2.51f)
                curveTo(16.82f, 11.11f, 17f, 10.79f, 17f, 10.43f)
                close()
                // This second closed subpath lies within the outline. It runs from (13, 12.23)
                // through (12, 12.83) and (11, 12.23) up to (11, 3), across to (13, 3) and back
                // down.
                moveTo(13f, 12.23f)
                lineToRelative(-1f, 0.6f)
                lineToRelative(-1f, -0.6f)
                verticalLineTo(3f)
                horizontalLineToRelative(2f)
                verticalLineTo(12.23f)
                close()
            }.nodes,
            DefaultFillType,
            "",
            SolidColor(Color.Black),
            1.0f,
            null,
            1.0f,
            1.0f,
            StrokeCap.Butt,
            StrokeJoin.Bevel,
            1.0f
        ).build()
        militaryTechIcon = militaryTech
        return militaryTech
    }

/**
 * Setting this to null makes the next read of MilitaryTech build a new instance.
 */
@JvmField
var militaryTechIcon: ImageVector? = null
