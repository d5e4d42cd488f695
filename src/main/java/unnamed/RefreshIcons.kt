/*
 * Lazily builds a 24 by 24 filled refresh vector icon and keeps it in an object-level field. The
 * first call to refreshIcon builds the path and stores it. Later calls return that same
 * ImageVector, and setting the field to null makes the next call rebuild it.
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

object RefreshIcons {
	var cachedRefreshIcon: ImageVector? = null

	fun refreshIcon(): ImageVector {
		cachedRefreshIcon?.let { return it }
		// Viewport units match the default dp size, so path coordinates map one to one at the
		// default size.
		val icon = ImageVector.Builder(
			name = "Filled.Refresh", defaultWidth = 24.0.dp, defaultHeight =
				24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
		).apply {
			// Fill only: stroke is null, so the stroke settings have no visible effect.
			path(
				fill = SolidColor(Color.Black), fillAlpha = 1.0f, stroke =
					null, strokeAlpha = 1.0f, strokeLineWidth = 1.0f, strokeLineCap =
					StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter =
					1.0f, pathFillType = DefaultFillType
			) {
				moveTo(17.65f, 6.35f)
				curveTo(16.2f, 4.9f, 14.21f, 4.0f, 12.0f, 4.0f)
				curveToRelative(-4.42f, 0.0f, -7.99f, 3.58f, -7.99f, 8.0f)
				reflectiveCurveToRelative(3.57f, 8.0f, 7.99f, 8.0f)
				curveToRelative(3.73f, 0.0f, 6.84f, -2.55f, 7.73f, -6.0f)
				horizontalLineToRelative(-2.08f)
				curveToRelative(-0.82f, 2.33f, -3.04f, 4.0f, -5.65f, 4.0f)
				curveToRelative(-3.31f, 0.0f, -6.0f, -2.69f, -6.0f, -6.0f)
				reflectiveCurveToRelative(2.69f, -6.0f, 6.0f, -6.0f)
				curveToRelative(1.66f, 0.0f, 3.14f, 0.69f, 4.22f, 1.78f)
				lineTo(13.0f, 11.0f)
				horizontalLineToRelative(7.0f)
				verticalLineTo(4.0f)
				lineToRelative(-2.35f, 2.35f)
				close()
			}
		}.build()
		cachedRefreshIcon = icon
		return icon
	}
}
