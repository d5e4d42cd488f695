/*
 * Builds a 24 dp text-fields glyph as a vector and caches it in a private file-level field for
 * later reads.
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

public val TextFieldsIcon: ImageVector
    get() {
        // A non-null cached vector is returned as is, without rebuilding the path.
        if (_TextFieldsIcon != null) {
            return _TextFieldsIcon!!
        }
        _TextFieldsIcon =
            ImageVector.Builder(
                name = "Filled.TextFields",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // One black filled path with two closed subpaths. The stroke is null, so the
                // stroke settings have no visible effect.
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1f,
                    stroke = null,
                    strokeAlpha = 1f,
                    strokeLineWidth = 1f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1f,
                    pathFillType = DefaultFillType
                ) {
                    // Large T: the bar runs from x 2.5 to 15.5 between y 4 and 7, and the stem
                    // runs from x 7.5 to 10.5 down to y 19.
                    moveTo(2.5f, 4.0f)
                    verticalLineToRelative(3.0f)
                    horizontalLineToRelative(5.0f)
                    verticalLineToRelative(12.0f)
                    horizontalLineToRelative(3.0f)
                    verticalLineTo(7.0f)
                    horizontalLineToRelative(5.0f)
                    verticalLineTo(4.0f)
                    horizontalLineTo(2.5f)
                    close()
                    // Smaller T: the bar runs from x 12.5 to 21.5 between y 9 and 12, and the stem
                    // runs from x 15.5 to 18.5 down to y 19.
                    moveTo(21.5f, 9.0f)
                    horizontalLineToRelative(-9.0f)
                    verticalLineToRelative(3.0f)
                    horizontalLineToRelative(3.0f)
                    verticalLineToRelative(7.0f)
                    horizontalLineToRelative(3.0f)
                    verticalLineToRelative(-7.0f)
                    horizontalLineToRelative(3.0f)
                    verticalLineTo(9.0f)
                    close()
                }
            }.build()
        return _TextFieldsIcon!!
    }

/**
 * Null until the getter first builds the vector.
 */
private var _TextFieldsIcon: ImageVector? = null
